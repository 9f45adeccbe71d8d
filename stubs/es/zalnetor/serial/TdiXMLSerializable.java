// Stand-in for the maker's serialization library (es.zalnetor.serial), which no registry serves:
// a bean that writes itself as XML; the beans are the application's.
package es.zalnetor.serial;

public interface TdiXMLSerializable
{
	public String toXML( String name, int indent );
}
