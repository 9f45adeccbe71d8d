// Stand-in for the maker's time library (tdi.time), which no registry serves: a chronometer that
// counts the milliseconds it has been running.
package tdi.time;

public class TdiChronometer
{
	private long _counted = 0;
	private long _since = -1;	///< cuándo empezó a contar, o -1 si está parado

	public void start()
	{
		_counted = 0;
		_since = now();
	}

	public void pause()
	{
		if ( _since >= 0 )
		{
			_counted += now() - _since;
			_since = -1;
		}
	}

	public void resume()
	{
		if ( _since < 0 )
		{
			_since = now();
		}
	}

	public long elapsed()
	{
		return _since < 0 ? _counted : _counted + now() - _since;
	}

	private static long now()
	{
		return System.nanoTime() / 1000000;
	}
}
