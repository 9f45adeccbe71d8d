/*
 * Checks how RequestHelper reads values. A request attribute hides the parameter of the same name;
 * strings and arrays fall back to parameters, numbers do not. Typed getters parse string
 * attributes, and the static query-string parser and its main are checked too.
 */
package es.zalnetor.frawa.navigation.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.zalnetor.frawa.Output;

import java.util.Hashtable;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class RequestHelperTest {

	private MockHttpServletRequest request = new MockHttpServletRequest();
	/**
	 * Response, context and servlet are null because these tests only touch the request.
	 */
	private RequestHelper helper = new RequestHelper( request, null, null, null );

	@Test
	public void anAttributeHidesTheParameterOfTheSameName()
	{
		request.addParameter( "name", "parameter" );
		assertEquals( "parameter", helper.getStringAttribute( "name" ) );
		request.setAttribute( "name", "attribute" );
		assertEquals( "attribute", helper.getAttribute( "name" ) );
		// A name with neither attribute nor parameter gives null, not an exception.
		assertNull( helper.getStringAttribute( "missing" ) );
	}

	@Test
	public void typedGettersParseTheAttributes()
	{
		request.setAttribute( "i", "42" );
		request.setAttribute( "d", "2.5" );
		request.setAttribute( "c", "xyz" );
		UploadedFile file = new UploadedFile( "f", null, "text/plain" );
		request.setAttribute( "f", file );
		assertEquals( 42, helper.getIntAttribute( "i" ) );
		assertEquals( 2.5, helper.getDoubleAttribute( "d" ), 0 );
		// The same "2.5" also reads as a float.
		assertEquals( 2.5f, helper.getFloatAttribute( "d" ), 0 );
		// A char getter takes the first character, 'x' from "xyz".
		assertEquals( 'x', helper.getCharAttribute( "c" ) );
		assertSame( file, helper.getFileAttribute( "f" ) );
	}

	@Test(expected = NumberFormatException.class)
	public void aNumberGetterDoesNotFallBackToParameters()
	{
		request.addParameter( "i", "42" );
		// Only a parameter exists, so reading it as an int must throw NumberFormatException.
		helper.getIntAttribute( "i" );
	}

	@Test
	public void arraysComeFromTheAttributeOrElseFromTheParameterValues() throws Exception
	{
		request.addParameter( "p", new String[] { "1", "2" } );
		assertArrayEquals( new String[] { "1", "2" }, helper.getArrayAttribute( "p" ) );
		request.setAttribute( "p", new String[] { "3" } );
		assertArrayEquals( new String[] { "3" }, helper.getArrayAttribute( "p" ) );
		// the encode filter keeps a field with one value as a String
		request.addParameter( "one", "1" );
		new StandardEncodeFilter().beforeAction( "list", request, null );
		// A single String attribute must come back as a one-element array.
		assertArrayEquals( new String[] { "1" }, helper.getArrayAttribute( "one" ) );
	}

	@Test
	public void parseQueryStringDecodesAndSkipsEmptyPairs()
	{
		// The empty pair between "&&" is skipped, "%20" decodes to a space, and "c" without "="
		// maps to "", giving the three keys a, b and c.
		Hashtable parameters = RequestHelper.parseQueryString( "a=1&&b=x%20y&c" );
		assertEquals( 3, parameters.size() );
		assertEquals( "x y", parameters.get( "b" ) );
		assertEquals( "", parameters.get( "c" ) );
	}

	@Test
	public void mainPrintsTheParsedQuery() throws Exception
	{
		String out = Output.of( () -> RequestHelper.main( new String[0] ) );
		assertTrue( out.contains( "nombre=servicio" ) );
		assertTrue( out.contains( "valor=mover" ) );
	}
}
