// Stand-in for the maker's time library (tdi.time), which no registry serves: comparisons of two
// instants.
package tdi.time;

public class TdiQuickTimeOperations
{
	public static boolean GreaterOrEqual( TdiQuickInstant a, TdiQuickInstant b )
	{
		return a._seconds >= b._seconds;
	}

	public static boolean LessOrEqual( TdiQuickInstant a, TdiQuickInstant b )
	{
		return a._seconds <= b._seconds;
	}
}
