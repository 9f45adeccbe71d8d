/*
 * Writes timestamped trace lines for navigation actions to a PrintWriter, timing each request with
 * a chronometer kept per thread. beforeAction logs who made the request and starts the
 * chronometer, afterAction pauses it to print the action time and then resumes it, and afterPage
 * pauses it again to print the page time. The three calls are expected in that order on one
 * thread, because each one reads the chronometer that the previous call left running.
 */
package es.zalnetor.frawa.navigation.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tdi.time.TdiChronometer;
import tdi.time.TdiQuickInstant;

/**
 * Filtro utilizado por la librería de navegación para implementar 
 * trazados.
 * 
 */
public class TraceFilter implements Filter {

    private PrintWriter _out;
    /**
     * One chronometer per thread, so the calls for one request are not mixed with another's.
     */
    private ThreadLocal<TdiChronometer> _crono;

    public TraceFilter(PrintWriter out) {

        _out = out;
        if (_out == null) {
            // With no writer given, traces go to standard output through a writer without
            // automatic flushing, which is why every trace ends with flush().
            _out = new PrintWriter(System.out);
        }

        // withInitial creates a chronometer the first time a thread calls get(). It stays bound to
        // that thread and is started again by the next beforeAction there.
        _crono = ThreadLocal.withInitial(TdiChronometer::new);
    }

    public void beforeAction(String navigationActionName,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        _out.print(new TdiQuickInstant().toISO8601());
        _out.print(" BEFORE ACTION Thread[");
        _out.print(Thread.currentThread().getName());
        _out.println("]::Remote user[");
        _out.print(request.getRemoteUser());
        _out.print("]::Session[");
        _out.print(request.getRequestedSessionId());
        _out.print("]::QueryString[");
        _out.print(request.getQueryString());
        _out.print("]");
        _out.println();
        _out.flush();

        // Started only after the trace has been written, so the time spent printing it is not
        // counted in the action time.
        _crono.get().start();
    }

    public void afterAction(String navigationActionName, String forwardedPage,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        _crono.get().pause();
        _out.print(new TdiQuickInstant().toISO8601());
        _out.print(" AFTER ACTION Thread[");
        _out.print(Thread.currentThread().getName());
        _out.println("]::Action time[");
        _out.println(_crono.get().elapsed());
        _out.print("]");
        _out.println();
        _out.flush();
        // Set running again after the trace is printed. afterPage pauses it once more and prints
        // the elapsed value it has reached by then.
        _crono.get().resume();
    }

    public void afterPage(String navigationActionName,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        _crono.get().pause();
        _out.print(new TdiQuickInstant().toISO8601());
        _out.print(" AFTER PAGE Thread[");
        _out.print(Thread.currentThread().getName());
        _out.println("]::Page time[");
        _out.println(_crono.get().elapsed());
        _out.print("]");
        _out.println();
        _out.flush();

    }

    public void onFinally(String navigationActionName,
            HttpServletRequest request, HttpServletResponse response) {
    }
    
}
