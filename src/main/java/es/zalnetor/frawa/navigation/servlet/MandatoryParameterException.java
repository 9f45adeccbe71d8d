package es.zalnetor.frawa.navigation.servlet;

/**
 * <b>Excepción que se lanza cuando no encuentra un parámetro</b><br>
 */
public class MandatoryParameterException extends Exception
{
	/**
	 * The message holds the name of the missing parameter.
	 */
	public MandatoryParameterException( String i_parameter )
	{
		super( i_parameter );
	}
}
