package com.bridadex.imageio.ui;

import com.bridadex.imageio.ImageSaverPanel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.RenderedImage;

import javax.imageio.ImageWriteParam;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Format chooser and write parameters shown beside the file chooser of the Save as dialog.
 */
public class ImageSaverPane extends JPanel {

	/**
	 * Same names and png default as ImageSaverPanel.
	 */
	protected JComboBox formatBox = ImageSaverPanel.createFormatBox();
	/**
	 * Parameters edited for the selected format; a new format drops them.
	 */
	protected ImageWriteParam writeParam;

	public ImageSaverPane() {
		// A new format drops the edited parameters, so the writer's defaults apply.
		formatBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				writeParam = null;
			}
		});
		JButton paramsButton = new JButton("Write Params");
		paramsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				writeParam = ImageSaverPanel.editWriteParam(
					(String) formatBox.getSelectedItem(), writeParam);
			}
		});
		JPanel panel = new JPanel(new GridLayout(3, 1));
		panel.add(new JLabel("Format"));
		panel.add(formatBox);
		panel.add(paramsButton);
		add(panel);
	}

	/**
	 * Lets the user pick a file and a format, then writes the image. Blocks until the dialog
	 * closes. With no image it only says so.
	 */
	public static void showDialog(RenderedImage image) {
		if (image == null) {
			JOptionPane.showMessageDialog(null, "No image is displayed, nothing to save",
				"Save as", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		ImageSaverPane pane = new ImageSaverPane();
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Save as");
		// The accessory sits beside the chooser, so the format is picked in the same dialog.
		chooser.setAccessory(pane);
		// Cancel, or closing the dialog, writes nothing.
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			// The chosen file is used as is, and no suffix is added for the format.
			ImageSaverPanel.writeImage(image, chooser.getSelectedFile(),
				(String) pane.formatBox.getSelectedItem(), pane.writeParam);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Unable to save " + chooser.getSelectedFile()
				+ ". Cause : " + e.getMessage(), "Save as", JOptionPane.ERROR_MESSAGE);
		}
	}
}
