// Stand-in for the maker's serialization library (es.zalnetor.serial.json), which no registry
// serves: a JSON object whose parsing is handed on to org.json.
package es.zalnetor.serial.json;

public class JSONObject
{
	private org.json.JSONObject _json;

	public JSONObject( String text ) throws JSONException
	{
		try
		{
			_json = new org.json.JSONObject( text );
		}
		catch ( org.json.JSONException e )
		{
			throw new JSONException( e );
		}
	}

	public int getInt( String key ) throws JSONException
	{
		try
		{
			return _json.getInt( key );
		}
		catch ( org.json.JSONException e )
		{
			throw new JSONException( e );
		}
	}

	public String getString( String key ) throws JSONException
	{
		try
		{
			return _json.getString( key );
		}
		catch ( org.json.JSONException e )
		{
			throw new JSONException( e );
		}
	}
}
