package es.zalnetor.frawa.navigation.servlet;

/**
 * <b>Excepción que se lanza cuando la página a redirigir es inválida</b><br>
 */
public class InvalidForwardPageException extends Exception
{
	/**
	 * The message holds the offending url.
	 */
	public InvalidForwardPageException( String url )
	{
		super( url );
	}
}
