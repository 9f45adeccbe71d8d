// Stand-in for the maker's XML library (tdi.xml.parser), which no registry serves: parses a
// document with the JDK's parser and gives its root element.
package tdi.xml.parser;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TdiXmlParser
{
	private Document _document;

	public TdiXmlParser( Reader in ) throws IOException, SAXException
	{
		try
		{
			_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new InputSource( in ) );
		}
		catch ( ParserConfigurationException e )
		{
			throw new SAXException( e );
		}
	}

	public TdiXmlNode getTree()
	{
		return new TdiXmlNode( _document.getDocumentElement() );
	}
}
