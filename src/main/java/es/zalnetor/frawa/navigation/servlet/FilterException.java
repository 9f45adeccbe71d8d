/*
 * Wraps an exception raised by a filter, keeping both the filter and the exception and reusing the
 * exception's message.
 */
package es.zalnetor.frawa.navigation.servlet;

/**
 * <b>Excepción que genera un Filter</b><br>
 */
public class FilterException extends Exception
{
	private Filter _filter;
	private Exception _exception;

	public FilterException( Exception ex, Filter filter )
	{
		// A null ex throws NullPointerException here.
		super( ex.getMessage() );
		_filter = filter;
		_exception = ex;
	}

	public Filter getFilter()
	{
		return _filter;
	}

	public Exception getException()
	{
		return _exception;
	}
}
