package es.zalnetor.frawa.navigation.servlet;

/**
 * <b>Encapsula una página WEB a que queremos que se redirija</b><br>
 */
public interface Page {
	/**
	 * getUrl returns the target; forward performs the navigation.
	 */
	public String getUrl();
	public void forward( RequestHelper requestHelper ) throws Exception;
}
