// Stand-in for the maker's text library (tdi.text), which no registry serves: right alignment of
// a number.
package tdi.text;

public class TextFormatter
{
	public static String AlignNumberRight( long number, int width, char pad )
	{
		StringBuffer text = new StringBuffer( Long.toString( number ) );
		while ( text.length() < width )
		{
			text.insert( 0, pad );
		}
		return text.toString();
	}
}
