// Stand-in for the maker's general library (tdi.gen), which no registry serves: a properties file
// read from the classpath, with typed getters that give the default for an absent key.
package tdi.gen;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TdiProperties
{
	private Properties _properties = new Properties();

	public TdiProperties( String resource ) throws IOException
	{
		InputStream in = TdiProperties.class.getResourceAsStream( resource );
		if ( in == null )
		{
			throw new IOException( "No se encuentra el recurso " + resource );
		}
		try
		{
			_properties.load( in );
		}
		finally
		{
			in.close();
		}
	}

	public String getString( String key, String defaultValue )
	{
		String value = _properties.getProperty( key );
		return value == null ? defaultValue : value.trim();
	}

	public boolean getBoolean( String key, boolean defaultValue )
	{
		String value = getString( key, null );
		return value == null ? defaultValue : Boolean.parseBoolean( value );
	}

	public int getInteger( String key, int defaultValue )
	{
		String value = getString( key, null );
		return value == null ? defaultValue : Integer.parseInt( value );
	}
}
