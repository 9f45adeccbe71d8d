/*
 * Writes a TdiServiceException as SOAP and as JSON and reads each one back into a new instance,
 * expecting the same code, string and message. A faultcode that is not a number makes the read
 * fail, with a different exception for each format.
 */
package es.zalnetor.frawa.service.servlet;

import static org.junit.Assert.assertEquals;

import es.zalnetor.serial.json.JSONException;
import es.zalnetor.serial.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class TdiServiceExceptionTest {

	private TdiServiceException fault = new TdiServiceException( 7, "Server", "no such user" );

	private static void assertSameFault( TdiServiceException expected, TdiServiceException actual )
	{
		assertEquals( expected.getFaultcode(), actual.getFaultcode() );
		assertEquals( expected.getFaultstring(), actual.getFaultstring() );
		assertEquals( expected.getMessage(), actual.getMessage() );
	}

	@Test
	public void readsBackTheSoapItWrites() throws Exception
	{
		TdiServiceException read = new TdiServiceException();
		// toSOAP's output is wrapped in a fault element, the root that fromSOAP reads, as in the
		// failing case below.
		read.fromSOAP( new StringReader( "<fault>" + fault.toSOAP() + "</fault>" ) );
		assertSameFault( fault, read );
	}

	@Test
	public void readsBackTheJsonItWrites() throws Exception
	{
		StringWriter json = new StringWriter();
		fault.toJSON( json );
		TdiServiceException read = new TdiServiceException();
		read.fromJSON( new JSONObject( json.toString() ) );
		assertSameFault( fault, read );
	}

	@Test(expected = NumberFormatException.class)
	public void aSoapFaultcodeThatIsNotANumberThrows() throws Exception
	{
		// A faultcode of "Server" cannot be parsed as a number, so the SOAP read must throw
		// NumberFormatException.
		new TdiServiceException().fromSOAP( new StringReader(
			"<fault><faultcode>Server</faultcode><faultstring/><details/></fault>" ) );
	}

	@Test(expected = JSONException.class)
	public void aJsonFaultcodeThatIsNotANumberThrows() throws Exception
	{
		// JSON reports the same problem as a JSONException instead.
		new TdiServiceException().fromJSON( new JSONObject( "{ faultcode : \"Server\" }" ) );
	}
}
