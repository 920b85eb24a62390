package com.bridadex.ui;

import com.bridadex.feature.Executable;
import com.bridadex.feature.Task;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Example use of the ui toolkit: Count runs an Executable's command through a VisWorker under the
 * wait cursor; Task runs a Task through a VisTaskThread, with a VisProgressBar whose Cancel stops
 * it; Number shows a DialogPane whose OK is refused until a whole number is typed. The outcomes
 * appear in the three segments of the MessageBar at the bottom.
 */
public class UiToolkitExample {

	public static JFrame createFrame() {
		final JFrame frame = new JFrame("ui toolkit example");
		// Three segments: 0 for Count, 1 for Task, 2 for Number.
		final MessageBar messageBar = new MessageBar(new Dimension(660, 22), 3);

		// execute runs on the worker thread, so the result is passed to the event thread
		final Executable primeCounter = new Executable() {
			public void execute(int command) {
				int count = 0;
				// Tests n from 2 to command - 1. Certainty 20 lets a composite pass with a chance
				// of at most 2^-20.
				for (int n = 2; n < command; n++)
					if (BigInteger.valueOf(n).isProbablePrime(20))
						count++;
				final String result = count + " primes below " + command;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						messageBar.setText(result, 0);
					}
				});
			}
		};
		final JButton countButton = new JButton("Count");
		countButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// the VisWorker restores the cursor when the command is done
				CursorDisplay.showWaitCursor(countButton, true);
				// The command 1000000 counts the primes below a million.
				new VisWorker(primeCounter, 1000000, countButton).start();
			}
		});

		JButton taskButton = new JButton("Task");
		taskButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// a new bar for each run, as a cancelled bar stays cancelled
				final VisProgressBar progressBar = new VisProgressBar();
				progressBar.setTitle("Task");
				// The maximum 50 matches the 50 steps of 100 ms below, about five seconds of work.
				progressBar.setMax(Integer.valueOf(50));
				progressBar.show();
				new VisTaskThread(new Task() {
					public void execute() {
						// Cancel is checked before each step, so a step already sleeping still
						// completes.
						for (int i = 1; i <= 50 && !progressBar.isCancelled(); i++) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException ie) {
								// An interrupt ends the run early; finished still reports, based
								// on isCancelled.
								return;
							}
							final int value = i;
							// The bar is a Swing component, so it is updated on the event thread.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									progressBar.update(value);
								}
							});
						}
					}

					public void finished() {
						messageBar.setText(progressBar.isCancelled() ? "task cancelled" : "task done", 1);
						// Disposed only after isCancelled has been read for the message.
						progressBar.dispose();
					}
				}).start();
			}
		});

		JButton numberButton = new JButton("Number");
		numberButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final JTextField numberField = new JTextField(8);
				final JPanel panel = new JPanel();
				panel.add(new JLabel("Whole number"));
				panel.add(numberField);
				DialogWindow.showDialog(frame, new DialogPane() {
					public JComponent getComponent() {
						return panel;
					}

					public void populate() {
					}

					public boolean extract() {
						// Trimmed, then an optional minus and digits only: "-3" and " 12 " pass;
						// "+3", "1.5" and "" fail. Any number of digits is accepted.
						return numberField.getText().trim().matches("-?[0-9]+");
					}

					// OK with anything but a whole number (empty too) keeps the dialog open
					public boolean approve(boolean okPressed) {
						if (!okPressed)
							return true;
						boolean ok = extract();
						String text = numberField.getText();
						// Shows the trimmed text when accepted and the raw text in quotes when
						// refused.
						messageBar.setText(ok ? "entered " + text.trim()
								: "\"" + text + "\" is not a whole number", 2);
						return ok;
					}
				}, "Number", DialogWindow.computeDialogLocation(panel.getPreferredSize()));
			}
		});

		JPanel buttons = new JPanel();
		buttons.add(countButton);
		buttons.add(taskButton);
		buttons.add(numberButton);
		frame.getContentPane().add(buttons, BorderLayout.CENTER);
		frame.getContentPane().add(messageBar, BorderLayout.SOUTH);
		frame.pack();
		return frame;
	}

	public static void main(String[] args) {
		// The frame is built on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = createFrame();
				// Closing the frame ends the JVM, including a count or task still running.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.show();
			}
		});
	}
}
