/*
 * Checks on a real SWT display that CursorManager sets a wait cursor on the shell that holds a
 * widget. Every widget of that shell must get the same Cursor object, and setNormalCursor must
 * replace it with a different one.
 */
package es.zalnetor.frawa.gui.swt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class CursorManagerTest {

	@Test
	public void setsOneCursorOfEachKindOnTheShell()
	{
		Display display = new Display();
		try
		{
			Shell shell = new Shell( display );
			Button button = new Button( shell, SWT.PUSH );
			Label label = new Label( shell, SWT.NONE );
			CursorManager.setWaitCursor( button );
			Cursor wait = shell.getCursor();
			assertNotNull( wait );
			CursorManager.setWaitCursor( label );
			// The label shares the button's shell, so the same Cursor instance is expected, not a
			// new one.
			assertSame( wait, shell.getCursor() );
			CursorManager.setNormalCursor( label );
			assertNotSame( wait, shell.getCursor() );
		}
		finally
		{
			display.dispose();
		}
	}
}
