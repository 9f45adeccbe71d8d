/*
 * Service error carrying a numeric fault code, a fault string and details. It serializes itself as
 * SOAP fault elements or as a JSON-like object and can be rebuilt from either form. toString
 * returns the SOAP form and getMessage returns the details text. The fields start as 0 and empty
 * strings.
 */
package es.zalnetor.frawa.service.servlet;

import es.zalnetor.serial.TdiSOAPSerializable;
import es.zalnetor.serial.json.JSONException;
import es.zalnetor.serial.json.JSONObject;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.xml.sax.SAXException;

import tdi.xml.parser.TdiXmlNode;
import tdi.xml.parser.TdiXmlParser;

public class TdiServiceException extends Exception implements TdiSOAPSerializable
{
    public TdiServiceException()
    {
    }

    public TdiServiceException(int code, String faultstring, String details)
    {
       this.faultcode = code;
       this.faultstring = faultstring;
       this.details = details;
    }

    @Override
	public String toString()
    {
        // The string overload already swallows IOException, so this fallback only catches runtime
        // errors.
        try {
            return toSOAP();
        }
        catch(Exception e) { return e.toString(); }
    }

    public String getDetails()
    {
        return details;
    }

    public void setDetails(String details)
    {
        this.details = details;
    }

    public int getFaultcode()
    {
        return faultcode;
    }

    public void setFaultcode(int code)
    {
        faultcode = code;
    }

    public String getFaultstring()
    {
        return faultstring;
    }

    public void setFaultstring(String faultstring)
    {
        this.faultstring = faultstring;
    }

   public void toSOAP(Writer out) throws IOException
   {
      out.write("<faultcode>");
      out.write("" + getFaultcode());
      out.write("</faultcode>");
      out.write("<faultstring>");
      // Concatenating with "" turns null into the text null. & is replaced first so the entities
      // added for < and > are not escaped again; for example, a<b&c becomes a&lt;b&amp;c.
      out.write(("" + getFaultstring()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
      out.write("</faultstring>");
      out.write("<details>");
      out.write(("" + getDetails()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
      out.write("</details>");
   }

   /**
    * Keys are written unquoted and string values are written without escaping.
    */
   public void toJSON(Writer out) throws IOException
   {
     out.write("{ ");
      out.write(" faultcode : ");
      out.write("" + getFaultcode());
      out.write(", faultstring : ");
      out.write("\"" + getFaultstring() + "\"");
      out.write(", details : ");
      out.write("\"" + getDetails() + "\"");
      out.write(" }");
   }

   public void fromJSON(JSONObject json) throws IOException, JSONException
   {
      setFaultcode(json.getInt("faultcode"));
      setFaultstring(json.getString("faultstring"));
      setDetails(json.getString("details"));
   }

   /**
    * Parses the whole reader into a tree and reads the fault elements from its root node.
    */
   public void fromSOAP(Reader in) throws IOException, SAXException
   {
      TdiXmlParser parser = new TdiXmlParser(in);
      TdiXmlNode root = parser.getTree();
      fromSOAP(root);
   }

   public String toSOAP()
   {
      StringWriter s = new StringWriter();
      try
      {
         toSOAP(s);
      }
      catch(IOException e) {}

      return s.toString();
   }

   /**
    * Expects faultcode, faultstring and details children, and faultcode must parse as an int or
    * NumberFormatException is thrown.
    */
   public void fromSOAP(TdiXmlNode beanNode)
   {
      TdiXmlNode node = beanNode.getFirstChildByName("faultcode");
      setFaultcode(Integer.parseInt( node.getContents()) );

      node = beanNode.getFirstChildByName("faultstring");
      setFaultstring(node.getContents());

      node = beanNode.getFirstChildByName("details");
      setDetails(node.getContents());
   }
   
   /**
    * Returns the details rather than the fault string, so callers of getMessage see the detail
    * text.
    */
   @Override
	public String getMessage()
   {
	   return getDetails();
   }

   private int faultcode = 0;
   private String faultstring = "";
   private String details = "";
}
