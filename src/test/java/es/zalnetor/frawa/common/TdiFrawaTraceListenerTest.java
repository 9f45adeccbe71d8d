/*
 * Checks that TdiFrawaTraceListener writes both a plain message and an exception to standard
 * output at level 3, showing the exception as its class name and message.
 */
package es.zalnetor.frawa.common;

import static org.junit.Assert.assertTrue;

import es.zalnetor.frawa.Output;

import org.junit.Test;

public class TdiFrawaTraceListenerTest {

	@Test
	public void tracesMessagesAndExceptionsAtLevelThree() throws Exception
	{
		FrawaTraceListener listener = new TdiFrawaTraceListener();
		String trace = Output.of( () -> {
			listener.trace( "hello" );
			listener.trace( new IllegalStateException( "boom" ) );
		} );
		assertTrue( trace.contains( "[3] hello" ) );
		assertTrue( trace.contains( "[3] java.lang.IllegalStateException: boom" ) );
	}
}
