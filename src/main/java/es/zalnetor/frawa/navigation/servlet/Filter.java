/*
 * Declares four hooks that a filter receives around one command: before it runs, after it runs
 * with the chosen URL, after the page, and a closing hook.
 */
package es.zalnetor.frawa.navigation.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <b>Filtro antes y después de la ejecución de una acción</b><br>
 * Podría utilizarse para implementar un mecanismo
 * de Logs.<br>
 */
public interface Filter {

	public void beforeAction( String command, HttpServletRequest request,
	                       HttpServletResponse response )
								throws ServletException, IOException;

	public void afterAction( String command, String url,
	                           HttpServletRequest request,
	                           HttpServletResponse response )
								throws ServletException, IOException;

	public void afterPage( String command, HttpServletRequest request,
	                           HttpServletResponse response )
								throws ServletException, IOException;

	/**
	 * Unlike the other three hooks, this one declares no checked exceptions, so implementations
	 * must handle their own failures.
	 */
	public void onFinally( String command, HttpServletRequest request,
	                           HttpServletResponse response );
}
