/*
 * Builds XML-RPC fault responses as strings, either from a code and a message or from an
 * XmlRpcException.
 */
package es.zalnetor.frawa.service.servlet;

import org.apache.xmlrpc.XmlRpcException;

public class XmlRpcUtils
{
	/**
	 * Builds an XML-RPC fault response; the markup characters of the message are escaped.
	 */
	public static String ExceptionToXmlRpc(int exceptionCode, String exceptionMessage)
	{
		StringBuffer b = new StringBuffer("");
		
		b.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?> ");
		b.append("<methodResponse> ");
		b.append("<fault><value><struct><member>");
		b.append("<name>faultString</name><value>");
		// String.valueOf turns a null message into the text null, and & is replaced first so the
		// entities added afterwards are not escaped twice.
		b.append(String.valueOf(exceptionMessage).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		b.append("</value></member>");
		b.append("<member><name>faultCode</name><value><int>");
		b.append(exceptionCode);
		b.append("</int></value></member></struct></value></fault></methodResponse>");
		
		return b.toString();
	}

	public static String ExceptionToXmlRpc(XmlRpcException e)
	{
		// Delegates using the exception's public code field and its message.
		return XmlRpcUtils.ExceptionToXmlRpc(e.code, e.getMessage());
	}
}
