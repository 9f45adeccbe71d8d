// Stand-in for the maker's time library (tdi.time), which no registry serves: a chronometer that
// counts the milliseconds it has been running.
package tdi.time;

public class TdiChronometer
{
	private long _counted = 0;
	private long _since = 0;	///< cuándo empezó a contar
	private boolean _running = false;

	public void start()
	{
		_counted = 0;
		_since = now();
		_running = true;
	}

	public void pause()
	{
		if ( _running )
		{
			_counted += now() - _since;
			_running = false;
		}
	}

	public void resume()
	{
		if ( !_running )
		{
			_since = now();
			_running = true;
		}
	}

	public long elapsed()
	{
		return _running ? _counted + now() - _since : _counted;
	}

	private static long now()
	{
		return System.nanoTime() / 1000000;
	}
}
