// Stand-in for the maker's serialization library (es.zalnetor.serial), which no registry serves:
// an object that writes and reads itself as SOAP and as JSON.
package es.zalnetor.serial;

import es.zalnetor.serial.json.JSONException;
import es.zalnetor.serial.json.JSONObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.xml.sax.SAXException;

public interface TdiSOAPSerializable
{
	public void toSOAP( Writer out ) throws IOException;

	public void fromSOAP( Reader in ) throws IOException, SAXException;

	public void toJSON( Writer out ) throws IOException;

	public void fromJSON( JSONObject json ) throws IOException, JSONException;
}
