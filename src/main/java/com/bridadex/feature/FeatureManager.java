package com.bridadex.feature;

import com.bridadex.ui.DialogWindow;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the managers that perform menu commands. Messages go to the registered listeners as
 * "message" property events.
 */
public class FeatureManager {

	protected PropertyChangeSupport pcNotifier = new PropertyChangeSupport(this);

	/**
	 * Placement is left to DialogWindow, so every manager places its dialogs the same way.
	 */
	public Point computeDialogLocation(Dimension size) {
		return DialogWindow.computeDialogLocation(size);
	}

	public void setMessage(String message) {
		// A null old value makes the event always fire, even when a message repeats the last one.
		pcNotifier.firePropertyChange("message", null, message);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcNotifier.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcNotifier.removePropertyChangeListener(l);
	}
}
