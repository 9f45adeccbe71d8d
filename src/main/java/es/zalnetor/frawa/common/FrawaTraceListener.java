package es.zalnetor.frawa.common;

/**
 * Interfaz que ha de ser implementado para efectuar una
 * traza determinada en el sistema
 */
public interface FrawaTraceListener {

	/**
	 * Traza un mensaje
	 * @param message Mensaje
	 */
	public void trace( String message );

	/**
	 * Traza la excepción
	 * @param e Excepcion
	 */
	public void trace( Throwable e );

}
