package com.bridadex.imageviewer.ui;

import com.bridadex.imageviewer.GeomManip;
import com.bridadex.ui.DialogPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Pane that rotates the image to an angle typed in degrees. Apply (or Enter) sets the angle, as
 * the dialog it is shown in has only a Close button. One instance is kept for the current
 * GeomManip.
 */
public class RotateUI extends JPanel implements DialogPane {
	/**
	 * One instance for the whole class, shared by every caller.
	 */
	private static RotateUI rotateUI = null;

	protected GeomManip manip;
	protected JTextField angleField = new JTextField(8);
	protected JLabel messageLabel = new JLabel(" ");
	/** the angle read by extract, in degrees */
	protected double angle;

	/**
	 * The kept instance; a new one when there is none yet or it works on another GeomManip.
	 */
	public static RotateUI getInstance(GeomManip manip) {
		// Compared by reference; a new manip replaces the kept pane, and the old one is no longer
		// returned.
		if (rotateUI == null || rotateUI.manip != manip)
			rotateUI = new RotateUI(manip);
		return rotateUI;
	}

	/**
	 * The kept instance, or null before getInstance has made one.
	 */
	public static RotateUI getCurrentInstance() {
		return rotateUI;
	}

	private RotateUI(GeomManip manip) {
		super(new BorderLayout());
		this.manip = manip;
		ActionListener apply = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button and Enter in the field both act as approve(true).
				approve(true);
			}
		};
		JButton applyButton = new JButton("Apply");
		applyButton.addActionListener(apply);
		angleField.addActionListener(apply);
		JPanel row = new JPanel();
		row.add(new JLabel("Angle (degrees)"));
		row.add(angleField);
		row.add(applyButton);
		add(row, BorderLayout.CENTER);
		add(messageLabel, BorderLayout.SOUTH);
		// Filled here and again in addNotify, so the field matches the current angle each time it
		// is shown.
		populate();
	}

	/**
	 * Shows the current angle each time the pane is put in a window.
	 */
	public void addNotify() {
		// super.addNotify must run first, as Swing needs it to attach the component.
		super.addNotify();
		populate();
	}

	public JComponent getComponent() {
		return this;
	}

	/**
	 * Shows the current angle.
	 */
	public void populate() {
		// GeomManip keeps radians and the field shows degrees: an angle of pi/2 shows as 90.0.
		angleField.setText(String.valueOf(Math.toDegrees(manip.getAngle())));
		messageLabel.setText(" ");
	}

	/**
	 * Reads the typed angle; false, with a message, when it is not a number.
	 */
	public boolean extract() {
		try {
			angle = toNumber(angleField.getText());
		} catch (NumberFormatException e) {
			// The message quotes the text as typed, spaces included.
			messageLabel.setText("\"" + angleField.getText() + "\" is not a number");
			return false;
		}
		messageLabel.setText(" ");
		return true;
	}

	/**
	 * The number in the text; NumberFormatException when there is none, NaN and infinity included.
	 */
	static double toNumber(String text) {
		// Spaces around the number are accepted; parseDouble also takes forms like 1e2 or 3d.
		double d = Double.parseDouble(text.trim());
		// parseDouble accepts "NaN" and "Infinity"; they are refused here so that they never reach
		// the transform.
		if (Double.isNaN(d) || Double.isInfinite(d))
			throw new NumberFormatException(text);
		return d;
	}

	/**
	 * true rotates the image to the typed angle, if it is a number.
	 */
	public boolean approve(boolean okPressed) {
		// Without okPressed nothing is read or applied, and true is returned without checking the
		// text.
		if (!okPressed)
			return true;
		// On false the angle in GeomManip is unchanged and the message says why.
		if (!extract())
			return false;
		// Replaces the angle, so typing 90 twice still gives a quarter turn.
		manip.rotateAbsolute(Math.toRadians(angle));
		return true;
	}
}
