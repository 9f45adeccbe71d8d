package es.zalnetor.frawa.navigation.servlet;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *	<b>Realiza una decodificación estándar de los parámetros</b><br>
 * Los parámetros son pasados a atributos
 */
public class StandardEncodeFilter implements Filter {

	/**
	 * Si el request no es multipart, pasa sus parámetros a atributos
	 */
	public void beforeAction(String comm, HttpServletRequest request,
	                         HttpServletResponse response) throws ServletException, IOException {
		String contentType = request.getContentType();
		// A null content type, as on a GET, is handled here. Multipart bodies are left to
		// MultipartEncodeFilter. Exact matching means "application/x-www-form-urlencoded;
		// charset=..." is not handled.
		if ( contentType == null
			|| contentType.equalsIgnoreCase( "application/x-www-form-urlencoded" )
			|| contentType.equalsIgnoreCase( "text/html" ) )
		{
			translateParamsToAttributes( request, response );
		}
	}

	/**
	 *	Definido por la interfaz
	 */
	public void afterAction(String a_action, String a_forwardedPage, HttpServletRequest a_req, HttpServletResponse a_resp) throws ServletException, IOException {
		// Nada que hacer
	}

	/**
	 *	Definido por la interfaz
	 */
	public void afterPage( String action, HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException { }

	/**
	 *	Pasa los parámetros del request a atributos; los que tienen
	 * un solo valor como cadena y el resto como array
	 */
	private void translateParamsToAttributes( HttpServletRequest request,
	                                          HttpServletResponse response
	                                          )
	{
		Enumeration params = request.getParameterNames();

		while ( params.hasMoreElements() )
		{
			String paramName = (String)params.nextElement();
			String values[] = request.getParameterValues( paramName );
			// A single value is stored as a String and several values as a String[], so callers
			// must use the matching getter.
			if ( values.length == 1 )
			{
				request.setAttribute( paramName, values[0] );
			}
			else
			{
				request.setAttribute( paramName, values );
			}
		}
	}

	/**
	 *	Definido por la interfaz
	 */
	public void onFinally(String comm, HttpServletRequest request, HttpServletResponse response) {
	}

}
