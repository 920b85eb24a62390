/*
 * A SwingWorker that passes a command code to an Executable in construct and, in finished, clears
 * the wait cursor on comp when one was given.
 */
package com.bridadex.ui;

import com.bridadex.feature.Executable;

import javax.swing.JComponent;

public class VisWorker extends SwingWorker{

	int command;
	Executable ex;
	JComponent comp;

	public VisWorker (Executable ex, int command, JComponent comp)
	{
		this.ex      = ex;
		this.command = command;
		this.comp    = comp;
	}
	public Object construct() {
	    ex.execute(command);
	    return new Boolean(true);
	}

	public void finished() {
		if (comp != null)
			CursorDisplay.showWaitCursor(comp,false);
	}
}
