/*
 * Holds a target URL fixed at construction and forwards the current request to it through
 * Forwarder; subclasses can reach the URL through the protected field.
 */
package es.zalnetor.frawa.service.servlet;

import es.zalnetor.frawa.navigation.servlet.Forwarder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Page
{
	public Page(String url)
	{
		_url = url;
	}
	
	public String getUrl()
	{
		return _url;
	}
	
	public void forward(ServletContext context, HttpServletRequest request, HttpServletResponse response)
	{
		Forwarder.forward(context, request, response, getUrl());
	}
	
	protected String _url;
}
