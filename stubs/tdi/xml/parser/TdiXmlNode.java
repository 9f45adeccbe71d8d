// Stand-in for the maker's XML library (tdi.xml.parser), which no registry serves: an element of a
// parsed document.
package tdi.xml.parser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TdiXmlNode
{
	private Element _element;

	TdiXmlNode( Element element )
	{
		_element = element;
	}

	public TdiXmlNode getFirstChildByName( String name )
	{
		for ( Node child = _element.getFirstChild(); child != null; child = child.getNextSibling() )
		{
			if ( child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals( name ) )
			{
				return new TdiXmlNode( (Element)child );
			}
		}
		return null;
	}

	public String getContents()
	{
		return _element.getTextContent();
	}
}
