package com.bridadex.ui;

/**
 * Runs construct() off the event thread, then finished() on it, after start().
 */
public abstract class SwingWorker {

	private javax.swing.SwingWorker worker;

	public abstract Object construct();

	public void finished() {
	}

	/**
	 * Each call makes a fresh javax.swing.SwingWorker, because one can execute only once.
	 */
	public void start() {
		worker = new javax.swing.SwingWorker() {
			protected Object doInBackground() {
				return construct();
			}

			protected void done() {
				finished();
			}
		};
		worker.execute();
	}
}
