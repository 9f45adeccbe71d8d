/*
 * Bundles the request, response, context and servlet of one call and reads named values from the
 * request, checking attributes before parameters. Typed getters convert the text they find, and a
 * static helper splits a query string into a table of decoded names and values.
 */
package es.zalnetor.frawa.navigation.servlet;

import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <b>Proporciona una colección de métodos de utilidad</b><br>
 * Implementa métodos relativos a coger atributos del request.<br>
 */
public class RequestHelper
{

	HttpServletRequest  _request;
	HttpServletResponse _response;
	ServletContext      _context;
	HttpServlet         _servlet;

	/**
	 *	Constructor
	 */
	public RequestHelper( HttpServletRequest i_request,
	                      HttpServletResponse i_response,
	                      ServletContext i_context,
	                      HttpServlet i_servlet )
	{
		_request = i_request;
		_response = i_response;
		_context = i_context;
		_servlet = i_servlet;
	}

	public HttpServletRequest getRequest(){
		return _request;
	}

	public HttpServletResponse getResponse(){
		return _response;
	}

	public ServletContext getContext(){
		return _context;
	}

	public HttpServlet getServlet(){
		return _servlet;
	}

	/**
	 *	Devuelve un atributo, o si no lo encuentra como atributo
	 * un parámetro del request.
	 */
	public Object getAttribute( String attribute )
	{
		// An attribute wins over a parameter of the same name, so values that the encode filters
		// copy into attributes shadow the raw parameters.
		Object objeto = _request.getAttribute( attribute );
		if ( objeto == null ) {
			objeto = _request.getParameter( attribute );
		}
		return objeto;
	}

	public void setAttribute( String attribute, Object object )
	{
		 _request.setAttribute( attribute, object );
	}

	/**
	 * Reads only the attribute, never the parameter; a missing one reaches parseInt as null and
	 * throws NumberFormatException, and a non-String attribute throws ClassCastException.
	 */
	public int getIntAttribute( String attribute )
	{
	 	String objeto = (String) _request.getAttribute( attribute );
	 	return Integer.parseInt( objeto );
	}

	public double getDoubleAttribute( String attribute )
	{
	 	// A missing attribute makes parseDouble throw NullPointerException; parseFloat below does
	 	// the same.
	 	String objeto = (String) _request.getAttribute( attribute );
	 	return Double.parseDouble( objeto );
	}

	public float getFloatAttribute( String attribute )
	{
	 	String objeto = (String) _request.getAttribute( attribute );
	 	return Float.parseFloat( objeto );
	}

	public char getCharAttribute( String attribute )
	{
		String str = getStringAttribute( attribute );
		// An empty value throws StringIndexOutOfBoundsException and a missing one throws
		// NullPointerException.
		return str.charAt( 0 );
	}

	public String getStringAttribute( String attribute )
	{
		Object objeto = _request.getAttribute( attribute );
		if ( objeto == null ) {
			objeto = _request.getParameter( attribute );
		}
		if ( objeto == null ) {
			return null;
		}
	 	// A non-String attribute, such as an UploadedFile or an array, throws ClassCastException
	 	// here.
	 	return (String) objeto;
	}

	public String []getArrayAttribute( String attribute )
	{
		Object objeto = _request.getAttribute( attribute );
		if ( objeto == null ) {
			// The fallback takes every value of the parameter, not just the first.
			objeto = _request.getParameterValues( attribute );
		}
		// A field with one value is stored as a String attribute by the encode filters.
		if ( objeto instanceof String ) {
			objeto = new String[] { (String) objeto };
		}
	 	return (String []) objeto;
	}

	/**
	 *	Devuelve un fichero
	 */
	public UploadedFile getFileAttribute( String attribute )
	{
		// A plain parameter with this name is a String and makes the cast throw
		// ClassCastException.
		return (UploadedFile) getAttribute( attribute );
	}

	/**
	 *	A partir de una cadena parámetros, la pasa a hash
	 */
	public static Hashtable parseQueryString( String qs )
	{
		Hashtable parameters = new Hashtable();

		// Example: "a=1&b&c=x%20y" gives a="1", b="" and c="x y"; empty pairs between ampersands
		// are skipped, and a later duplicate name overwrites the earlier one.
		StringTokenizer st = new StringTokenizer(qs, "&");
		while (st.hasMoreTokens())
		{
			String pair = st.nextToken();
			StringTokenizer st2 = new StringTokenizer( pair, "=");
			String name=st2.nextToken();
			// In "a=b=c" only "b" is kept as the value.
			String value=st2.hasMoreTokens() ? st2.nextToken() : null;
			if (value==null) value="";
			if (name != null && name.length()>0)
			{
				// A decoding failure keeps the raw text.
				try { name = URLDecoder.decode(name);  } catch (Exception e) {}
				try { value = URLDecoder.decode(value); } catch (Exception e) {}
				parameters.put(name,value);
			}
		}
		return parameters;
	}

	public static void main(String[] args)
	{
		Hashtable ht =
			RequestHelper.parseQueryString("servicio=pepe&accion=mover");
		for ( Enumeration n = ht.keys(); n.hasMoreElements(); )
		System.out.println("nombre="+n.nextElement());
		for ( Enumeration v = ht.elements(); v.hasMoreElements(); )
		System.out.println("valor="+v.nextElement());
	}
}
