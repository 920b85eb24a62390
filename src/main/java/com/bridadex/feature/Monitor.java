package com.bridadex.feature;

/**
 * Shows the progress of a long task and tells whether the user cancelled it.
 */
public interface Monitor {
	public void show();
	public void update(int value);
	/**
	 * Polled while the work runs, to learn whether to stop.
	 */
	public boolean isCancelled();
	public void dispose();
}
