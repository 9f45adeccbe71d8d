// Stand-in for the maker's time library (tdi.time), which no registry serves: an instant to the
// second, written and read as ISO 8601 text in UTC.
package tdi.time;

import java.time.Instant;

public class TdiQuickInstant
{
	long _seconds;	///< segundos desde 1970-01-01T00:00:00Z

	public TdiQuickInstant()
	{
		this( System.currentTimeMillis() / 1000 );
	}

	public TdiQuickInstant( String iso8601 )
	{
		this( Instant.parse( iso8601 ).getEpochSecond() );
	}

	public TdiQuickInstant( long secondsSinceEpoch )
	{
		_seconds = secondsSinceEpoch;
	}

	public String toISO8601()
	{
		return Instant.ofEpochSecond( _seconds ).toString();
	}
}
