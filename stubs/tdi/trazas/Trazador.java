// Stand-in for the maker's tracing library (tdi.trazas), which no registry serves: one shared
// tracer that writes each message with its level to standard output.
package tdi.trazas;

public class Trazador
{
	private static Trazador _instancia = new Trazador();

	public static Trazador instancia()
	{
		return _instancia;
	}

	public void log( int level, String message )
	{
		System.out.println( "[" + level + "] " + message );
	}

	public void logStack( int level, Throwable e )
	{
		System.out.print( "[" + level + "] " );
		e.printStackTrace( System.out );
	}
}
