/*
 * Checks the path Forwarder.forward computes from a page URL and the folder of the request's
 * servlet path.
 */
package es.zalnetor.frawa.navigation.servlet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class ForwarderTest {

	/**
	 * The mock response records the forwarded path, which is returned for comparison.
	 */
	private String forward( String servletPath, String url )
	{
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setServletPath( servletPath );
		MockHttpServletResponse response = new MockHttpServletResponse();
		Forwarder.forward( new MockServletContext(), request, response, url );
		return response.getForwardedUrl();
	}

	@Test
	public void forwardsARelativeUrlAgainstTheServletPath()
	{
		assertEquals( "/a/b/x.jsp", forward( "/a/b/srv", "x.jsp" ) );
	}

	@Test
	public void eachParentStepClimbsOneLevelUpToTheRoot()
	{
		assertEquals( "/a/x.jsp", forward( "/a/b/srv", "../x.jsp" ) );
		// From /a/b, one ".." step reaches /a. Three steps would climb above the root, yet the
		// path stops at "/".
		assertEquals( "/x.jsp", forward( "/a/b/srv", "../../../x.jsp" ) );
	}

	@Test
	public void keepsAnAbsoluteUrlAndSendsAnEmptyOneToTheRoot()
	{
		assertEquals( "/y/x.jsp", forward( "/a/b/srv", "/y/x.jsp" ) );
		// An empty URL forwards to the context root.
		assertEquals( "/", forward( "/a/b/srv", "" ) );
	}
}
