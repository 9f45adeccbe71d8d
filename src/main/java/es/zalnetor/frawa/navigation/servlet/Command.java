package es.zalnetor.frawa.navigation.servlet;

/**
 * <b>Interfaz que debe implementar una acción</b><br>
 */
public interface Command {

	/**
	 *	Ejecuta la acción
	 *	@return página a la que se pasa el control
	 */
	public Page execute( RequestHelper requestHelper ) throws Exception;

}
