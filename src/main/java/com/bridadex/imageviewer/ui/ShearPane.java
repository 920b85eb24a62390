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
 * Pane that shears the image along x and y by the typed factors. Apply (or Enter) sets them, as
 * the dialog it is shown in has only a Close button.
 */
public class ShearPane extends JPanel implements DialogPane {
	protected GeomManip manip;
	protected JTextField shearXField = new JTextField(6);
	protected JTextField shearYField = new JTextField(6);
	protected JLabel messageLabel = new JLabel(" ");
	/** the shears read by extract */
	protected double shearX, shearY;

	public ShearPane(GeomManip manip) {
		super(new BorderLayout());
		this.manip = manip;
		// The button and Enter in either field both act as approve(true).
		ActionListener apply = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				approve(true);
			}
		};
		JButton applyButton = new JButton("Apply");
		applyButton.addActionListener(apply);
		shearXField.addActionListener(apply);
		shearYField.addActionListener(apply);
		JPanel row = new JPanel();
		row.add(new JLabel("Shear x"));
		row.add(shearXField);
		row.add(new JLabel("Shear y"));
		row.add(shearYField);
		row.add(applyButton);
		add(row, BorderLayout.CENTER);
		add(messageLabel, BorderLayout.SOUTH);
		// Filled only here, so the fields show the shears as they were when the pane was built.
		populate();
	}

	public JComponent getComponent() {
		return this;
	}

	/**
	 * Shows the current shears.
	 */
	public void populate() {
		// Shears are factors, shown as stored, with no conversion as for the angle.
		shearXField.setText(String.valueOf(manip.getShearX()));
		shearYField.setText(String.valueOf(manip.getShearY()));
		messageLabel.setText(" ");
	}

	/**
	 * Reads the typed shears; false, with a message, when one is not a number.
	 */
	public boolean extract() {
		// field follows the one being read, so the message quotes the bad one. If x fails, y is
		// not read.
		JTextField field = shearXField;
		try {
			shearX = RotateUI.toNumber(field.getText());
			field = shearYField;
			// If y fails, shearX already holds the new x, but approve returns before it reaches
			// manip.
			shearY = RotateUI.toNumber(field.getText());
		} catch (NumberFormatException e) {
			messageLabel.setText("\"" + field.getText() + "\" is not a number");
			return false;
		}
		messageLabel.setText(" ");
		return true;
	}

	/**
	 * true shears the image by the typed factors, if they are numbers.
	 */
	public boolean approve(boolean okPressed) {
		if (!okPressed)
			return true;
		if (!extract())
			return false;
		// Both shears are replaced together, never added to the old ones.
		manip.shearAbsolute(shearX, shearY);
		return true;
	}
}
