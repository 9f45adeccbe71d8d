package es.zalnetor.frawa;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Captures what a piece of code writes to standard output, where the tracer writes.
 */
public class Output {

	public interface Action {
		void run() throws Exception;
	}

	public static String of( Action action ) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut( new PrintStream( out, true ) );
		try
		{
			action.run();
		}
		finally
		{
			// Restored in finally so that later tests print normally even when the action throws.
			System.setOut( old );
		}
		return out.toString();
	}
}
