/*
 * Starts Jetty at localhost:8080 with one context holding three servlets. A request to
 * /flashws/do/<command> reaches ControllerServlet. It calls every filter's beforeAction, runs
 * GreetCommand, calls afterAction with the page's URL, forwards to that page and then calls
 * afterPage; onFinally runs whatever happens. GreetCommand stores a greeting and returns a
 * ForwardPage to "result", which ResultPage prints as plain text.
 */
package es.zalnetor.frawa.example;

import es.zalnetor.frawa.navigation.servlet.Command;
import es.zalnetor.frawa.navigation.servlet.Filter;
import es.zalnetor.frawa.navigation.servlet.Forwarder;
import es.zalnetor.frawa.navigation.servlet.MultipartEncodeFilter;
import es.zalnetor.frawa.navigation.servlet.Page;
import es.zalnetor.frawa.navigation.servlet.RequestHelper;
import es.zalnetor.frawa.navigation.servlet.SkinFilter;
import es.zalnetor.frawa.navigation.servlet.StandardEncodeFilter;
import es.zalnetor.frawa.navigation.servlet.TdiTrazasFilter;
import es.zalnetor.frawa.navigation.servlet.TraceFilter;
import es.zalnetor.frawa.navigation.servlet.UploadedFile;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Example: a web application on Jetty at http://localhost:8080/flashws whose controller servlet
 * (/do/*) runs the navigation filters around one command, and the page /CookieTest.jsp that
 * TdiSession.main reads.
 */
public class ExampleServer {

	public static void main( String[] args ) throws Exception
	{
		Server server = new Server( new InetSocketAddress( "localhost", 8080 ) );
		// The SESSIONS option gives the context a session handler, which getSession in ResultPage
		// and CookieTestPage needs.
		ServletContextHandler context = new ServletContextHandler( ServletContextHandler.SESSIONS );
		context.setContextPath( "/flashws" );
		context.addServlet( new ServletHolder( new ControllerServlet() ), "/do/*" );
		context.addServlet( new ServletHolder( new ResultPage() ), "/result" );
		context.addServlet( new ServletHolder( new CookieTestPage() ), "/CookieTest.jsp" );
		server.setHandler( context );
		server.start();
		// join blocks main until the server stops, so the process keeps serving.
		server.join();
	}

	/**
	 * The application's controller: the filters in order around the command and its page.
	 */
	static class ControllerServlet extends HttpServlet
	{
		/**
		 * Each phase walks this array in order, so a filter sees whatever the filters before it
		 * did to the request.
		 */
		private Filter[] _filters = { new StandardEncodeFilter(), new MultipartEncodeFilter( true ),
		                              new SkinFilter( "default" ), new TraceFilter( new PrintWriter( System.out ) ),
		                              new TdiTrazasFilter() };

		protected void service( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
		{
			// The path after /do, e.g. "/greet" for /flashws/do/greet; it only names the action
			// for the filters, because the same command always runs.
			String command = request.getPathInfo();
			RequestHelper helper = new RequestHelper( request, response, getServletContext(), this );
			try
			{
				for ( Filter filter : _filters )
					filter.beforeAction( command, request, response );
				Page page = new GreetCommand().execute( helper );
				for ( Filter filter : _filters )
					filter.afterAction( command, page.getUrl(), request, response );
				page.forward( helper );
				for ( Filter filter : _filters )
					filter.afterPage( command, request, response );
			}
			catch ( ServletException | IOException e )
			{
				// ServletException and IOException pass through unchanged, so only other
				// exceptions get wrapped below.
				throw e;
			}
			catch ( Exception e )
			{
				throw new ServletException( e );
			}
			finally
			{
				// Runs after success and after any exception, so every filter can clean up, e.g.
				// upload files.
				for ( Filter filter : _filters )
					filter.onFinally( command, request, response );
			}
		}
	}

	static class GreetCommand implements Command
	{
		public Page execute( RequestHelper requestHelper )
		{
			// getStringAttribute falls back to the request parameter, so ?name=Ana gives "Hello
			// Ana"; with no name the concatenation gives "Hello null".
			requestHelper.setAttribute( "greeting", "Hello " + requestHelper.getStringAttribute( "name" ) );
			// A relative URL; as ForwarderTest shows, it resolves against the folder of the
			// servlet path, which here is "/", so it reaches the /result servlet.
			return new ForwardPage( "result" );
		}
	}

	static class ForwardPage implements Page
	{
		private String _url;

		ForwardPage( String url )
		{
			_url = url;
		}

		public String getUrl()
		{
			return _url;
		}

		public void forward( RequestHelper requestHelper )
		{
			Forwarder.forward( requestHelper.getServlet(), requestHelper.getRequest(), requestHelper.getResponse(), _url );
		}
	}

	/**
	 * Prints the request's attributes, files with name, type and size, and the session's skin.
	 */
	static class ResultPage extends HttpServlet
	{
		protected void service( HttpServletRequest request, HttpServletResponse response ) throws IOException
		{
			response.setContentType( "text/plain" );
			PrintWriter out = response.getWriter();
			for ( Enumeration<String> names = request.getAttributeNames(); names.hasMoreElements(); )
			{
				String name = names.nextElement();
				Object value = request.getAttribute( name );
				// Skips dotted names, such as the javax.servlet.forward.* attributes a forward
				// adds, so only the application's values print.
				if ( name.indexOf( '.' ) >= 0 )
					continue;
				if ( value instanceof UploadedFile )
				{
					UploadedFile file = (UploadedFile)value;
					// An empty file field gives an UploadedFile with no file, printed as "no file"
					// instead of a length.
					out.println( name + " = file " + file.getName() + ", " + file.getType() + ", "
					             + ( file.getFile() == null ? "no file" : file.getLength() + " bytes" ) );
				}
				else
					out.println( name + " = " + ( value instanceof String[] ? Arrays.toString( (String[])value ) : value ) );
			}
			// SkinFilter sets this to "default" when the session had no skin yet.
			out.println( "skin = " + request.getSession().getAttribute( "skin" ) );
		}
	}

	static class CookieTestPage extends HttpServlet
	{
		protected void doGet( HttpServletRequest request, HttpServletResponse response ) throws IOException
		{
			HttpSession session = request.getSession();
			response.setContentType( "text/plain" );
			// A session is new only on its first request; a client that returns the JSESSIONID
			// cookie gets "not new".
			response.getWriter().println( "session " + session.getId() + ( session.isNew() ? " new" : " not new" ) );
		}
	}
}
