/*
 * Callbacks a dialog uses to fill, read back and confirm its fields.
 */
package com.bridadex.ui;

public interface DialogController {
	public void populate();
	public boolean extract();
	public boolean approve(boolean okPressed);
}
