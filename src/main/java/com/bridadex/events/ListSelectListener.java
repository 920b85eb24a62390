package com.bridadex.events;

import java.util.EventListener;

/**
 * Receives the files chosen in a list/select component.
 */
public interface ListSelectListener extends EventListener {
	/**
	 * Gets the folder and the names selected in it, to be loaded.
	 */
	public void load(ListSelectEvent event);
}
