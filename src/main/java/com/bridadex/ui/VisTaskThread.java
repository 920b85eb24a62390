/*
 * Adapts a Task to SwingWorker: construct runs execute and returns true, and finished calls
 * task.finished.
 */
package com.bridadex.ui;

import com.bridadex.feature.Task;

public class VisTaskThread extends SwingWorker {

	Task task;
    
	public VisTaskThread (Task task){
	    this.task = task;
	}

	public Object construct() {
	    task.execute();
	    return new Boolean(true);
	}

	public void finished() {
	    task.finished();
	}

}
