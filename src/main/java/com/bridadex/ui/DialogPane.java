/*
 * A dialog controller that also supplies the Swing component to display.
 */
package com.bridadex.ui;

import javax.swing.JComponent;

public interface DialogPane extends DialogController {
	public JComponent getComponent();
}
