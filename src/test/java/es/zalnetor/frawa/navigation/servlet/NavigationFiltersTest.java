/*
 * Runs the navigation filters one at a time on Spring mock requests. The encode filters copy
 * request parameters, or the parts of a multipart body, into request attributes.
 * MultipartEncodeFilter saves uploads under a folder per session and removes them once the page is
 * done and once the session ends. SkinFilter, TraceFilter and TdiTrazasFilter are checked by the
 * session attribute and the trace text they leave.
 */
package es.zalnetor.frawa.navigation.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.zalnetor.frawa.Output;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class NavigationFiltersTest {

	/**
	 * JUnit builds a new instance for each test, so each test starts with a fresh request and
	 * response.
	 */
	private MockHttpServletRequest request = new MockHttpServletRequest( "POST", "/do/upload" );
	private MockHttpServletResponse response = new MockHttpServletResponse();
	/**
	 * Relative to the working directory, so uploads land in the build's target folder.
	 */
	private File folder = new File( "target/uploads" );

	@Test
	public void standardEncodeTurnsParametersIntoAttributes() throws Exception
	{
		request.addParameter( "one", "1" );
		request.addParameter( "many", new String[] { "1", "2" } );
		// A field with one value becomes a String attribute, and one with several becomes a
		// String[].
		new StandardEncodeFilter().beforeAction( "list", request, response );
		assertEquals( "1", request.getAttribute( "one" ) );
		assertArrayEquals( new String[] { "1", "2" }, (String[])request.getAttribute( "many" ) );
	}

	@Test
	public void standardEncodeTakesUrlencodedButNotMultipart() throws Exception
	{
		request.addParameter( "one", "1" );
		request.setContentType( "application/x-www-form-urlencoded" );
		new StandardEncodeFilter().beforeAction( "list", request, response );
		assertEquals( "1", request.getAttribute( "one" ) );
		MockHttpServletRequest multipart = multipart( "" );
		multipart.addParameter( "one", "1" );
		new StandardEncodeFilter().beforeAction( "list", multipart, response );
		// The multipart body is left to MultipartEncodeFilter, so the parameter is not copied
		// here.
		assertNull( multipart.getAttribute( "one" ) );
	}

	private MockHttpServletRequest multipart( String fileName )
	{
		MockHttpServletRequest multipart = new MockHttpServletRequest( "POST", "/do/upload" );
		multipart.setContentType( "multipart/form-data; boundary=XyZ" );
		// The body has a text part "title" with value "hello" and a file part "doc". An empty file
		// name gives empty content, as a browser sends for an unused file input. The boundary
		// matches the content type, and the CRLFs are part of the multipart format.
		multipart.setContent( ( "--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nhello\r\n"
			+ "--XyZ\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"" + fileName + "\"\r\n"
			+ "Content-Type: text/plain\r\n\r\n" + ( fileName.isEmpty() ? "" : "contents" ) + "\r\n--XyZ--\r\n" ).getBytes() );
		return multipart;
	}

	@Test
	public void multipartEncodeSavesFilesUntilThePageAndTheSessionEnd() throws Exception
	{
		MockHttpServletRequest request = multipart( "a.txt" );
		MultipartEncodeFilter filter = new MultipartEncodeFilter( folder.getPath(), 1000, true );
		filter.beforeAction( "upload", request, response );
		assertEquals( "hello", request.getAttribute( "title" ) );
		UploadedFile doc = (UploadedFile)request.getAttribute( "doc" );
		assertEquals( "text/plain", doc.getType() );
		// "contents" is 8 bytes long.
		assertEquals( 8, doc.getLength() );
		File sessionFolder = new File( folder, request.getSession().getId() );
		// The file must sit two levels below the session folder, in a subfolder of its own.
		assertEquals( sessionFolder, doc.getFile().getParentFile().getParentFile() );

		// another user's upload, still in progress, keeps its file
		MockHttpServletRequest other = multipart( "b.txt" );
		// Another MockHttpServletRequest gets its own session, so this upload goes under a
		// different session folder.
		filter.beforeAction( "upload", other, response );
		// Ending the first request's page must delete only that request's file, keeping the other
		// request's file and the session folder.
		filter.afterPage( "upload", request, response );
		assertFalse( doc.getFile().exists() );
		assertTrue( ((UploadedFile)other.getAttribute( "doc" )).getFile().exists() );
		assertTrue( sessionFolder.exists() );
		((MockHttpSession)request.getSession()).invalidate();
		// Invalidating the session must remove its folder.
		assertFalse( sessionFolder.exists() );
	}

	@Test
	public void anEmptyFileFieldHasNoFileAndLeavesNoFolder() throws Exception
	{
		MockHttpServletRequest request = multipart( "" );
		new MultipartEncodeFilter( folder.getPath(), 1000, false ).beforeAction( "upload", request, response );
		// An empty file field still yields an UploadedFile, but with no file.
		assertNull( ((UploadedFile)request.getAttribute( "doc" )).getFile() );
		File[] left = new File( folder, request.getSession().getId() ).listFiles();
		// listFiles returns null when the folder does not exist, so the session folder must exist
		// and hold nothing.
		assertEquals( 0, left.length );
	}

	@Test
	public void skinFilterSetsTheDefaultSkinOnlyWhenThereIsNone() throws Exception
	{
		SkinFilter filter = new SkinFilter( "blue" );
		filter.beforeAction( "list", request, response );
		// Compared through toString because a session may hold the skin as another CharSequence,
		// as in the next case.
		assertEquals( "blue", request.getSession().getAttribute( "skin" ).toString() );

		MockHttpServletRequest other = new MockHttpServletRequest();
		other.getSession().setAttribute( "skin", new StringBuffer( "red" ) );
		// An existing skin, here "red", must be left alone.
		filter.beforeAction( "list", other, response );
		assertEquals( "red", other.getSession().getAttribute( "skin" ).toString() );
	}

	@Test
	public void traceFilterWritesTheRequestAndTheTimes() throws Exception
	{
		request.setQueryString( "a=1" );
		StringWriter out = new StringWriter();
		TraceFilter filter = new TraceFilter( new PrintWriter( out ) );
		filter.beforeAction( "list", request, response );
		filter.afterAction( "list", "list.jsp", request, response );
		filter.afterPage( "list", request, response );
		String trace = out.toString();
		assertTrue( trace.contains( "BEFORE ACTION" ) && trace.contains( "QueryString[a=1]" ) );
		// Both times can only appear once all three phases have run in this order.
		assertTrue( trace.contains( "Action time[" ) && trace.contains( "Page time[" ) );
	}

	@Test
	public void tdiTrazasFilterTracesTheRequestAndTheTimes() throws Exception
	{
		request.setQueryString( "a=1" );
		TdiTrazasFilter filter = new TdiTrazasFilter();
		// TdiTrazasFilter writes to standard output, so Output captures it.
		String trace = Output.of( () -> {
			filter.beforeAction( "list", request, response );
			filter.afterAction( "list", "list.jsp", request, response );
			filter.afterPage( "list", request, response );
		} );
		assertTrue( trace.contains( "Action[list]" ) && trace.contains( "QueryString[a=1]" ) );
		assertTrue( trace.contains( "Elapsed action time[" ) && trace.contains( "Page[list.jsp]" ) );
		assertTrue( trace.contains( "Elapsed page time[" ) );
	}
}
