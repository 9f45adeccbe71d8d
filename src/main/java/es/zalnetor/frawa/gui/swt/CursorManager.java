/*
 * Sets the pointer of the shell that holds a given SWT control to one of six system cursors. Each
 * cursor is created lazily on its first request and cached in a static field, so all callers and
 * all later controls share that one instance.
 */
package es.zalnetor.frawa.gui.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;

/*
 * Gestiona el puntero del ratón
 */
public class CursorManager {

	/**
	 * Each field stays null until its setter first runs, and is then bound to the display of the
	 * control passed on that call.
	 */
	private static Cursor normalCursor = null;
	private static Cursor waitCursor = null;
	private static Cursor crossCursor = null;
	private static Cursor handCursor = null;
	private static Cursor helpCursor = null;
	private static Cursor ibeamCursor = null;

	public static void setNormalCursor( Control control )
	{
		if ( normalCursor == null )
		{
			normalCursor = new Cursor( control.getDisplay(), SWT.CURSOR_ARROW );
		}
		// The cursor goes on the shell, not on the control, so it covers the whole window.
		control.getShell().setCursor( normalCursor );
	}

	public static void setWaitCursor( Control control )
	{
		if ( waitCursor == null )
		{
			waitCursor = new Cursor( control.getDisplay(), SWT.CURSOR_WAIT );
		}
		control.getShell().setCursor( waitCursor );
	}

	public static void setCrossCursor( Control control )
	{
		if ( crossCursor == null )
		{
			crossCursor = new Cursor( control.getDisplay(), SWT.CURSOR_CROSS );
		}
		control.getShell().setCursor( crossCursor );
	}

	public static void setHandCursor( Control control )
	{
		if ( handCursor == null )
		{
			handCursor = new Cursor( control.getDisplay(), SWT.CURSOR_HAND );
		}
		control.getShell().setCursor( handCursor );
	}

	public static void setHelpCursor( Control control )
	{
		if ( helpCursor == null )
		{
			helpCursor = new Cursor( control.getDisplay(), SWT.CURSOR_HELP );
		}
		control.getShell().setCursor( helpCursor );
	}

	public static void setBeamCursor( Control control )
	{
		if ( ibeamCursor == null )
		{
			ibeamCursor = new Cursor( control.getDisplay(), SWT.CURSOR_IBEAM );
		}
		control.getShell().setCursor( ibeamCursor );
	}

}
