/*
 * Checks against a real HTTP server on localhost that a TdiSession keeps the cookie set by one
 * response and sends it with the next request. The handler records each request's Cookie header
 * and answers every request with a JSESSIONID cookie that carries a Path attribute, so the test
 * expects only name=value to come back.
 */
package es.zalnetor.frawa.common;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;

import org.junit.Test;

public class TdiCookieManagerTest {

	@Test
	public void sendsBackTheCookiesOfTheFirstResponse() throws IOException
	{
		// A one-element array, because the handler lambda may only capture effectively final
		// locals but must hand the header back.
		String[] received = new String[1];
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create( new InetSocketAddress( "localhost", 0 ), 0 );
		server.createContext( "/", exchange -> {
			received[0] = exchange.getRequestHeaders().getFirst( "Cookie" );
			exchange.getResponseHeaders().add( "Set-Cookie", "JSESSIONID=abc; Path=/" );
			exchange.sendResponseHeaders( 200, -1 );
			exchange.close();
		} );
		server.start();
		try
		{
			URL u = new URL( "http://localhost:" + server.getAddress().getPort() + "/" );
			TdiSession session = new TdiSession();
			URLConnection conn = u.openConnection();
			conn.connect();
			session.storeCookies( conn );

			conn = u.openConnection();
			// Cookies must be set before getInputStream, which opens the connection and sends the
			// headers.
			session.setCookies( conn );
			conn.getInputStream().close();
			assertEquals( "JSESSIONID=abc", received[0] );
		}
		finally
		{
			server.stop( 0 );
		}
	}
}
