/*
 * Sends messages and exception stack traces to the Trazador singleton at level 3.
 */
package es.zalnetor.frawa.common;

import tdi.trazas.Trazador;

public class TdiFrawaTraceListener implements FrawaTraceListener {

	public void trace(String message) {
		Trazador.instancia().log( 3, message );
	}

	public void trace(Throwable e) {
		Trazador.instancia().logStack( 3, e );
	}

}
