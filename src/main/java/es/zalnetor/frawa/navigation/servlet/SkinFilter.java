/*
 * Puts a default skin into the session before each action when none is set, and leaves the other
 * three hooks empty.
 */
package es.zalnetor.frawa.navigation.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdi.servlet.TdiBeanUtil;

/**
 * <b>Filtro que almacena el skin en sesión</b><br>
 */
public class SkinFilter implements Filter
{
	private String _skin = "";

	/**
	 * A null skin would be appended by StringBuffer as the text "null".
	 */
	public SkinFilter( String skin )
	{
		_skin = skin;
	}

	/**
	 *	Si no hay skin, le pongo uno
	 */
	public void beforeAction(String action, HttpServletRequest request,
	                         HttpServletResponse response) throws ServletException, IOException
	{
		StringBuffer skin = (StringBuffer)TdiBeanUtil.getSessionBean( request, "skin", "java.lang.StringBuffer" );
		// Only an empty buffer is filled, so a skin already in the session is never replaced by
		// this filter's value.
		if ( skin.length() == 0 )
		{
			// append changes the buffer in place and returns it, so the reassignment keeps the
			// same object.
			skin = skin.append( _skin );
		}
	}

	public void afterAction(String action, String forwardedPage,
	                        HttpServletRequest request,
	                        HttpServletResponse response) throws ServletException, IOException
	{
	}

	public void afterPage(String action, HttpServletRequest request,
	                         HttpServletResponse response) throws ServletException, IOException
	{
	}

	public void onFinally(String action, HttpServletRequest request,
	                         HttpServletResponse response)
	{
	}

}
