package es.zalnetor.frawa.navigation.servlet;

/**
 * <b>Excepción que se lanza cuando no se encuentra un atributo en el request</b><br>
 */
public class MandatoryAttributeException extends Exception
{
	/**
	 * The message holds the name of the missing attribute.
	 */
	public MandatoryAttributeException( String i_attribute )
	{
		super( i_attribute );
	}
}
