package es.zalnetor.frawa.common;

import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Guarda las cookies recibidas de cada host y las reenvía en las
 * siguientes conexiones a ese host
 */
public class TdiCookieManager {

	/**
	 * Cookies by host: each host maps to a Hashtable of cookie name to value.
	 */
	private Hashtable _cookies = new Hashtable();

	/**
	 *	Guarda las cookies que envía la respuesta de la conexión
	 */
	public void storeCookies( URLConnection conn )
	{
		// Cookies are keyed by host alone, without port or path, so two servers on one host share
		// one set of cookies.
		String host = conn.getURL().getHost();
		Hashtable hostCookies = (Hashtable)_cookies.get( host );
		if ( hostCookies == null )
		{
			hostCookies = new Hashtable();
			// The host's table is created even when the response sets no cookie, so toString can
			// list a host with {}.
			_cookies.put( host, hostCookies );
		}
		for ( Iterator h = conn.getHeaderFields().entrySet().iterator(); h.hasNext(); )
		{
			Map.Entry header = (Map.Entry)h.next();
			// Header names compare ignoring case. The null key, which holds the status line, is
			// skipped.
			if ( header.getKey() == null || !((String)header.getKey()).equalsIgnoreCase( "Set-Cookie" ) )
			{
				continue;
			}
			for ( Iterator v = ((List)header.getValue()).iterator(); v.hasNext(); )
			{
				// Only name=value is kept; attributes after ';' such as Path or Expires are dropped.
				String cookie = (String)v.next();
				int end = cookie.indexOf( ';' );
				if ( end >= 0 )
				{
					cookie = cookie.substring( 0, end );
				}
				int eq = cookie.indexOf( '=' );
				// eq > 0 drops a cookie with no '=' or with an empty name, such as "=x". A later
				// cookie with the same name replaces the earlier value.
				if ( eq > 0 )
				{
					hostCookies.put( cookie.substring( 0, eq ).trim(), cookie.substring( eq+1 ).trim() );
				}
			}
		}
	}

	/**
	 *	Pone en la conexión las cookies guardadas para su host. Debe llamarse antes de conectar
	 */
	public void setCookies( URLConnection conn )
	{
		Hashtable hostCookies = (Hashtable)_cookies.get( conn.getURL().getHost() );
		if ( hostCookies == null || hostCookies.isEmpty() )
		{
			return;
		}
		StringBuffer header = new StringBuffer();
		// Cookies come out in Hashtable order, not arrival order. For example, {a=1, b=2} may give
		// "b=2; a=1".
		for ( Enumeration n = hostCookies.keys(); n.hasMoreElements(); )
		{
			String name = (String)n.nextElement();
			if ( header.length() > 0 )
			{
				header.append( "; " );
			}
			header.append( name ).append( '=' ).append( hostCookies.get( name ) );
		}
		conn.setRequestProperty( "Cookie", header.toString() );
	}

	/**
	 *	Lista las cookies guardadas por host
	 */
	public String toString()
	{
		return _cookies.toString();
	}
}
