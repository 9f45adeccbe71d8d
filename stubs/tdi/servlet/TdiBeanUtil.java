// Stand-in for the maker's servlet library (tdi.servlet), which no registry serves: a bean kept in
// the session, made on first use.
package tdi.servlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TdiBeanUtil
{
	public static Object getSessionBean( HttpServletRequest request, String name, String className )
		throws ServletException
	{
		HttpSession session = request.getSession();
		Object bean = session.getAttribute( name );
		if ( bean == null )
		{
			try
			{
				bean = Class.forName( className ).getDeclaredConstructor().newInstance();
			}
			catch ( Exception e )
			{
				throw new ServletException( "No se puede crear el bean " + className, e );
			}
			session.setAttribute( name, bean );
		}
		return bean;
	}
}
