/*
 * Forwards a request to a URL through the servlet context's RequestDispatcher, first turning a
 * relative URL into a context path. A failed forward is logged to Trazador and to standard output
 * and is not rethrown, so callers get no signal that it failed.
 */
package es.zalnetor.frawa.navigation.servlet;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdi.trazas.Trazador;

/**
 * <b>Clase que se encarga de realizar los forward a otras urls</b><br>
 */
public class Forwarder {

	/**
	 * Realiza un <i>forward</i>
	 */
	public static void forward( HttpServlet servlet, HttpServletRequest request,
	                   HttpServletResponse response, String url )
	{
		forward( servlet.getServletContext(), request, response, url );
	}

	public static void forward( ServletContext context, HttpServletRequest request,
	                   HttpServletResponse response, String url )
	{
		String t_url	= translate( request, url );
		// If the context returns no dispatcher, the forward call below throws
		// NullPointerException, which the catch logs like any other failure.
		RequestDispatcher rd = context.getRequestDispatcher( t_url );
		try
		{
			rd.forward( request, response );
		}
		catch ( Exception e )
		{
			Trazador.instancia().log( 3,
			                          "ERROR: "+Forwarder.class.getName()+".forward()"
			                          +" URL: "+url
			                          +", message: "+e.getMessage() );
			Trazador.instancia().logStack( 3, e );
			System.out.println( "ERROR forward a "+url+"->"+t_url
			                    +" (message:"+e.getMessage()+")" );
			e.printStackTrace();
		}
	}

	/**
	 * Traduce la url proporcionada a una ruta absoluta respecto al servlet path
	 */
	private static String translate( HttpServletRequest request, String url )
	{
		if ( url == null || url.length()==0 )
		{
			// A null or empty URL goes to the context root.
			return "/";
		}
		if ( url.charAt(0)=='/' )
		{
			// url absoluta
			return url;
		}
		else
		{
			// url relativa: se resuelve respecto al servlet path,
			// subiendo un nivel por cada "../"
			String servletPath = request.getServletPath();
			System.out.println( "URL:"+url );
			System.out.println( "ServletPath:"+servletPath );
			// Example: servlet path "/app/sub/x.do" and url "../a.jsp" give li 8; the one "../"
			// moves li to 4, so the result is "/app/a.jsp".
			int li = servletPath.lastIndexOf( "/" );
			int in = 0;
			while ( url.startsWith( "../", in ) )
			{
				in += "../".length();
				li = servletPath.lastIndexOf('/', li-1 );
			}
			// When the climb reaches the leading slash or goes past it, li is 0 or -1 and the
			// prefix falls back to "/".
			String prefix = li>0? servletPath.substring( 0, li+1 ):"/";
			String sufix  = url.substring( in );
			System.out.println( "FORWARD: "+url+" -> "
			                    	+prefix+sufix );
			return prefix+sufix;
		}
	}
}
