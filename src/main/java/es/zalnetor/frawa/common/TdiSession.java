package es.zalnetor.frawa.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 *	Simula una sesión sobre HTTP. Ejemplo:<br>
 *  <pre>
 * try
 * {
 * 	TdiSession session = new TdiSession();
 *
 * 	URL u = new URL("http://localhost:8080/flashws/CookieTest.jsp");
 * 	URLConnection conn = u.openConnection();
 * 	conn.connect();
 * 	session.storeCookies( conn );
 * 	System.out.println( session );
 * 	for ( int i=0; i<10; i++ )
 * 	{
 * 		conn = u.openConnection();
 * 		session.setCookies( conn );
 * 		BufferedReader in
 * 		     = new BufferedReader(new InputStreamReader(
 * 		                                conn.getInputStream()));
 * 		String inputLine;
 * 		while ((inputLine = in.readLine()) != null)
 * 		    if (inputLine.trim().length()>0 )
 * 		    {
 * 		    	System.out.println(inputLine);
 * 		    }
 * 		in.close();
 * 	}
 * }
 * catch ( IOException ioe )
 * {
 * 	ioe.printStackTrace();
 * }
 * </pre>
 */
public class TdiSession extends TdiCookieManager {

	/**
	 * Manual check: the first response sets the cookies, and ten later requests send them back on
	 * fresh connections.
	 */
	public static void main(String[] args)
	{
		try
		{
			TdiSession session = new TdiSession();

			URL u = new URL("http://localhost:8080/flashws/CookieTest.jsp");
			URLConnection conn = u.openConnection();
			// Cookies can only be read once the first connection has been made, so this must run
			// before storeCookies.
			conn.connect();
			session.storeCookies( conn );
			System.out.println( session );
			// Reenvía las cookies recibidas en cada nueva conexión
			for ( int i=0; i<10; i++ )
			{
				conn = u.openConnection();
				// This has to be called before getInputStream, because request headers cannot be
				// changed after the connection opens.
				session.setCookies( conn );
				BufferedReader in
				     = new BufferedReader(new InputStreamReader(
				                                conn.getInputStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null)
				    if (inputLine.trim().length()>0 )
				    {
				    	System.out.println(inputLine);
				    }
				// Closing each reader frees the connection before the next pass of the loop opens
				// another.
				in.close();
			}
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
		}
	}

}
