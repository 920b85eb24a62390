/*
 * Shows or clears a wait cursor across a component's window through the glass pane of its
 * top-level ancestor.
 */
package com.bridadex.ui;

import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

public class CursorDisplay {

    public static void showWaitCursor(JComponent component, boolean on) {
	if (component == null)
	    return;
	RootPaneContainer root = (RootPaneContainer) component
		.getTopLevelAncestor();
	if (on) {
	    Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	    root.getGlassPane().setCursor(waitCursor);
	}

	else {
	    Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	    root.getGlassPane().setCursor(defaultCursor);
	}

	// Visibility follows the flag, so the cursor set above only shows while the glass pane is up.
	root.getGlassPane().setVisible(on);
    }

}
