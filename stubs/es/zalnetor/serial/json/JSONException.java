// Stand-in for the maker's serialization library (es.zalnetor.serial.json), which no registry
// serves: the checked error of a JSON text that cannot be read.
package es.zalnetor.serial.json;

public class JSONException extends Exception
{
	public JSONException( Throwable cause )
	{
		super( cause.getMessage(), cause );
	}
}
