package com.bridadex.feature;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs one command of an Executable when its menu item or button is chosen.
 */
public class ExecuteAdapter implements ActionListener {

	protected Executable executable;
	protected int command;

	public ExecuteAdapter(Executable executable, int command) {
		this.executable = executable;
		this.command = command;
	}

	/**
	 * The event is ignored, so the same command runs whatever the source or modifiers.
	 */
	public void actionPerformed(ActionEvent ae) {
		executable.execute(command);
	}
}
