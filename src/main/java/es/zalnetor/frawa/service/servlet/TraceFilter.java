/*
 * Logs each service call at level 1. beforeService logs the service name and the input XML and
 * then starts a chronometer; afterService or onException pauses it, and afterService also logs the
 * elapsed milliseconds and the output XML. The chronometer is a field, so timing assumes each
 * instance handles one call at a time. Parse callbacks are declined and the other callbacks do
 * nothing.
 */
package es.zalnetor.frawa.service.servlet;

import es.zalnetor.serial.TdiXMLSerializable;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdi.time.TdiChronometer;
import tdi.trazas.Trazador;

public class TraceFilter implements Filter 
{
	public TraceFilter()
	{
	}
	
	public boolean needsParseCallbacks()
	{
		// Returns false because this filter logs the deserialized objects, not the raw XML.
		return false;
	}
	
	public void startService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		
	}

	public void beforeParse(HttpServletRequest request, HttpServletResponse response, String xmlInput) throws ServletException, IOException
	{
		
	}
	
	public void beforeService(HttpServletRequest request, HttpServletResponse response, TdiXMLSerializable input, String module, String serviceName) throws ServletException, IOException
	{
		Trazador.instancia().log(1,"BEFORE SERVICE <<" + serviceName + ">>");
		
		// A null input is allowed and logged as having no input parameters.
		if(input != null)
			Trazador.instancia().log(1, input.toXML("", 4));
		else
			Trazador.instancia().log(1, "No hay parámetros de entrada");
		
		// Started last, so the logging above is not counted in the measured time.
		_crono.start();
	}
	
	public Throwable onException(HttpServletRequest request, HttpServletResponse response, Throwable exception, String module, String serviceName)
	{
		// Pausing here ends the timing of a failed call; the exception is returned unchanged.
		_crono.pause();
		
		Trazador.instancia().log(1,"SERVICE EXCEPTION <<" + serviceName + ">>" + exception.getMessage());
		
		return exception;
	}
	
	public void afterService(HttpServletRequest request, HttpServletResponse response, TdiXMLSerializable output, String module, String serviceName) throws ServletException, IOException
	{
		_crono.pause();
		
		Trazador.instancia().log(1,"AFTER SERVICE <<" + serviceName + ">> " + _crono.elapsed() + " milliseconds");
		
		if(output != null)
			Trazador.instancia().log(1, output.toXML("" , 4));
		else
			Trazador.instancia().log(1, "No hay parámetros de salida");
	}

	public void afterParse(HttpServletRequest request, HttpServletResponse response, String xmlOutput) throws ServletException, IOException
	{
		
	}
	
	public void endService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		
	}
	
	public void onFinally(HttpServletRequest request, HttpServletResponse response, String module, String serviceName)
	{
		
	}
	
	private TdiChronometer _crono = new TdiChronometer();
}
