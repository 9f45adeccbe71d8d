/*
 * Logs request details to Trazador at level 1 around each command and times the action and the
 * page with a chronometer kept per thread. beforeAction logs the time, command, thread, remote
 * user, requested session id and query string, then starts the clock; afterAction pauses it, logs
 * the elapsed time and the page, then resumes; afterPage pauses and logs again. The three calls
 * must come in that order on the same thread for the figures to belong to one request.
 */
package es.zalnetor.frawa.navigation.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdi.time.TdiChronometer;
import tdi.time.TdiQuickInstant;
import tdi.trazas.Trazador;

/**
 * <b>Muestra trazas en el Trazador de Tid-Servlet</b><br>
 */
public class TdiTrazasFilter implements Filter
{

	/**
	 * One chronometer per thread, so each request that passes through this filter instance times
	 * itself alone.
	 */
	private ThreadLocal<TdiChronometer> _crono = ThreadLocal.withInitial( TdiChronometer::new );

	/**
	 *	Traza los valores del request antes de la acción
	 */
	public void beforeAction( String command, HttpServletRequest request,
	                          HttpServletResponse response )
	                             throws ServletException, IOException
	{
		// A bare timestamp opens the block; the Time line below takes its own, possibly later,
		// instant.
		Trazador.instancia().log( 1,
		                          new TdiQuickInstant().toISO8601() );

		Trazador.instancia().log( 1,
		                          "BEFORE ACTION" );

		Trazador.instancia().log( 1,
		                          "     Time["
		                             + new TdiQuickInstant().toISO8601()
		                             + "]" );

		Trazador.instancia().log( 1,
		                          "     Action[" + command + "]" );

		Trazador.instancia().log( 1,
		                          "     Thread["
		                             + Thread.currentThread().getName()
		                             + "]" );

		// getRemoteUser is null when the request is not authenticated.
		Trazador.instancia().log( 1,
		                          "     Remote user["
		                             + request.getRemoteUser()
		                             + "]" );

		// This is the session id the client sent, which may be null or no longer valid.
		Trazador.instancia().log( 1,
		                          "     Session["
		                             + request.getRequestedSessionId()
		                             + "]" );

		// Null when the URL has no query string.
		Trazador.instancia().log( 1,
		                          "     QueryString["
		                             + request.getQueryString()
		                             + "]" );

		// Started after the logging so that the trace output is not counted in the action time.
		_crono.get().start();
	}

	/**
	 * Traza el tiempo empleado en la acción
	 */
	public void afterAction( String command, String forward, HttpServletRequest request, HttpServletResponse response )
	                         throws ServletException, IOException
	{
		// Paused before logging so that writing these lines stays out of the measured time.
		_crono.get().pause();

		Trazador.instancia().log( 1,
		                          new TdiQuickInstant().toISO8601() );

		Trazador.instancia().log( 1,
		                          "AFTER ACTION" );

		Trazador.instancia().log( 1,
		                          "     Action[" + command + "]" );

		Trazador.instancia().log( 1,
		                          "     Time["
		                             + new TdiQuickInstant().toISO8601()
		                             + "]" );

		Trazador.instancia().log( 1,
		                          "     Thread["
		                             + Thread.currentThread().getName()
		                             + "]" );

		Trazador.instancia().log( 1,
		                          "     Elapsed action time["
		                             + _crono.get().elapsed()
		                             + "]" );

		Trazador.instancia().log( 1,
		                          "     Page[" + forward + "]" );

		// Resumed only after the logging, for the same reason.
		_crono.get().resume();
	}

	/**
	 * Traza el tiempo empleado en la página
	 */
	public void afterPage( String command, HttpServletRequest request,
	                       HttpServletResponse response ) throws ServletException, IOException
	{
		// Paused again before logging; what elapsed() then reports, after the earlier resume,
		// depends on TdiChronometer.
		_crono.get().pause();
		Trazador.instancia().log( 1,
		                          "AFTER PAGE" );

		Trazador.instancia().log( 1,
		                          "     Action[" + command + "]" );

		Trazador.instancia().log( 1,
		                          "     Time["
		                             + new TdiQuickInstant().toISO8601()
		                             + "]" );

		Trazador.instancia().log( 1,
		                          "     Thread["+Thread.currentThread().getName()+"]" );

		Trazador.instancia().log( 1,
		                          "     Elapsed page time["+_crono.get().elapsed()+"]" );
	}

	/**
	 * Definido por la interfaz
	 */
	public void onFinally( String command, HttpServletRequest request, HttpServletResponse response )
	{
 	}
}
