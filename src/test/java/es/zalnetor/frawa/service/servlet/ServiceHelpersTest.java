/*
 * Checks two helpers. XmlRpcUtils.ExceptionToXmlRpc must build an XML-RPC fault whose faultString
 * and faultCode members come from an XmlRpcException, and Page must forward to its URL relative to
 * the servlet path's folder.
 */
package es.zalnetor.frawa.service.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.xmlrpc.XmlRpcException;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class ServiceHelpersTest {

	@Test
	public void exceptionToXmlRpcWritesAFaultWithCodeAndMessage()
	{
		String fault = XmlRpcUtils.ExceptionToXmlRpc( new XmlRpcException( 5, "bad call" ) );
		assertTrue( fault.contains( "<fault>" ) );
		assertTrue( fault.contains( "<name>faultString</name><value>bad call</value>" ) );
		assertTrue( fault.contains( "<name>faultCode</name><value><int>5</int>" ) );
	}

	@Test
	public void pageForwardsToItsUrl()
	{
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setServletPath( "/services/srv" );
		MockHttpServletResponse response = new MockHttpServletResponse();
		new Page( "error.jsp" ).forward( new MockServletContext(), request, response );
		// The servlet path /services/srv has the folder /services, so "error.jsp" becomes
		// /services/error.jsp.
		assertEquals( "/services/error.jsp", response.getForwardedUrl() );
	}
}
