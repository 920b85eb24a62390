package com.bridadex.feature;

/**
 * A feature that performs numbered commands.
 */
public interface Executable {
	/**
	 * What each command number means is up to the implementer.
	 */
	public void execute(int command);
}
