/*
 * Drives the service filters through the call order of the service servlet and checks the trace
 * they write to standard output. The request, with servlet path /services, and the response are
 * static and shared. Lambdas provide the input and output beans.
 */
package es.zalnetor.frawa.service.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.zalnetor.frawa.Output;
import es.zalnetor.serial.TdiXMLSerializable;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ServiceFiltersTest {

	/**
	 * Static because serve is static and JMeterServiceGeneratorFilterTest also calls it.
	 */
	static MockHttpServletRequest request = new MockHttpServletRequest();
	static
	{
		request.setServletPath( "/services" );
	}
	static MockHttpServletResponse response = new MockHttpServletResponse();
	/**
	 * A lambda works because TdiXMLSerializable has one method; it returns the same XML whatever
	 * the name and indent.
	 */
	private TdiXMLSerializable input = ( name, indent ) -> "<user>ana</user>";
	private TdiXMLSerializable output = ( name, indent ) -> "<token>42</token>";

	/**
	 * Calls the filter as the application's service servlet does, around a service that succeeds.
	 */
	static String serve( Filter filter, String xmlInput, TdiXMLSerializable input, String service,
	                     TdiXMLSerializable output ) throws Exception
	{
		return Output.of( () -> {
			filter.startService( request, response );
			if ( filter.needsParseCallbacks() )
				filter.beforeParse( request, response, xmlInput );
			filter.beforeService( request, response, input, "users", service );
			filter.afterService( request, response, output, "users", service );
			if ( filter.needsParseCallbacks() )
				filter.afterParse( request, response, "<out/>" );
			filter.endService( request, response );
			// onFinally comes last, after endService, as on success.
			filter.onFinally( request, response, "users", service );
		} );
	}

	@Test
	public void traceFilterTracesTheBeansAndTheTime() throws Exception
	{
		String trace = serve( new TraceFilter(), "<in/>", input, "login", output );
		assertTrue( trace.contains( "BEFORE SERVICE <<login>>" ) && trace.contains( "<user>ana</user>" ) );
		assertTrue( trace.contains( "AFTER SERVICE <<login>> " ) && trace.contains( " milliseconds" ) );
		assertTrue( trace.contains( "<token>42</token>" ) );
	}

	@Test
	public void traceFilterSaysWhenABeanIsMissing() throws Exception
	{
		String trace = serve( new TraceFilter(), "<in/>", null, "login", null );
		// Null beans must give the "no input parameters" and "no output parameters" messages
		// instead of XML.
		assertTrue( trace.contains( "No hay parámetros de entrada" ) && trace.contains( "No hay parámetros de salida" ) );
	}

	@Test
	public void traceFiltersHandTheExceptionBack()
	{
		Exception e = new Exception( "boom" );
		// onException must return the very exception it got, so the caller goes on with it
		// unchanged.
		assertSame( e, new TraceFilter().onException( request, response, e, "users", "login" ) );
		assertSame( e, new AdvancedTraceFilter().onException( request, response, e, "users", "login" ) );
	}

	@Test
	public void advancedTraceFilterTracesEveryPhaseAtItsLevel() throws Exception
	{
		String trace = serve( new AdvancedTraceFilter(), "<in/>", input, "login", output );
		// Every line of this filter is written at level 2.
		assertTrue( trace.contains( "[2] AdvancedTraceFilter: COMIENZA SERVICIO" ) );
		assertTrue( trace.contains( "[2] <in/>" ) && trace.contains( "[2] <out/>" ) );
		assertTrue( trace.contains( "<user>ana</user>" ) && trace.contains( "<token>42</token>" ) );
		assertTrue( trace.contains( "login Parseado de datos XML de entrada: " ) );
		assertTrue( trace.contains( "login Ejecución del servicio: " ) );
		assertTrue( trace.contains( "Conversión de resultados a XML: " ) );
		// One timing is expected for each phase: parsing the input, running the service,
		// converting the results and the total.
		assertTrue( trace.contains( "Tiempo total: " ) );
		// Only one "TERMINA SERVICIO", although both endService and onFinally are called.
		assertEquals( 1, trace.split( "TERMINA SERVICIO" ).length - 1 );
	}
}
