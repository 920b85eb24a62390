/*
 * A borderless JButton that paints its border only while the mouse is over it, as long as
 * highlighting is on. Turning highlighting off makes the border show all the time.
 */
package com.bridadex.ui;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

public class IconButton extends JButton {

    protected boolean hightlightingSelected = true;

    public IconButton() {
	init();
    }

    public IconButton(Icon icon) {
	super(icon);
	init();
    }

    protected void init() {
	setBorderPainted(false);
	setMargin(new Insets(1, 1, 1, 1));
	addMouseListener(new HighlightListener(this));
    }

    public void setHightlightingSelected(boolean hightlightingSelected) {
	this.hightlightingSelected = hightlightingSelected;
	// Off shows a constant border; on hides it until the listener shows it on hover.
	setBorderPainted(!hightlightingSelected);
    }

    public boolean getsetHightlightingSelected() {
	return hightlightingSelected;
    }

    /**
     * Reads the owner's flag at each event, so toggling highlighting takes effect on the next
     * enter or exit.
     */
    protected static class HighlightListener extends MouseAdapter {

	private final IconButton owner;

	protected HighlightListener(IconButton owner) {
	    this.owner = owner;
	}

	public void mouseEntered(MouseEvent e) {
	    if (owner.hightlightingSelected)
		owner.setBorderPainted(true);
	}

	public void mouseExited(MouseEvent e) {
	    if (owner.hightlightingSelected)
		owner.setBorderPainted(false);
	}

    }
}
