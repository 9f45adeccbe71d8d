package es.zalnetor.frawa.navigation.servlet;

/**
 * <b>Excepción que se lanza cuando un parámetro no tiene el formato esperado</b><br>
 */
public class ParameterFormatException extends Exception
{
	/**
	 * The message holds the name of the parameter that has the wrong format.
	 */
	public ParameterFormatException( String i_parameter )
	{
		super( i_parameter );
	}
}
