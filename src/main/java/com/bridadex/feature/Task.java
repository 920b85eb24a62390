package com.bridadex.feature;

/**
 * Work that runs off the event thread; finished runs on it afterwards.
 */
public interface Task {
	public void execute();
	/**
	 * Called after execute has returned, so it may use what execute produced.
	 */
	public void finished();
}
