package com.bridadex.imageio;

import com.bridadex.imageviewer.ImageCanvas2D;
import com.bridadex.listselect.FileBrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Example use of ImageLoaderPanel: a FileBrowser picks the file (a click selects it, a double click
 * loads it), the panel reads it and shows it on an ImageCanvas2D, and the panel's messages appear
 * in the bar at the bottom.
 */
public class ImageLoaderExample {

	public static JFrame createFrame() {
		ImageCanvas2D canvas = new ImageCanvas2D();
		canvas.setPreferredSize(new Dimension(600, 500));
		ImageLoaderPanel loaderPanel = new ImageLoaderPanel(canvas);

		FileBrowser fileBrowser = new FileBrowser();
		fileBrowser.setPreferredSize(new Dimension(350, 380));
		// The panel receives both kinds of browser event: list selects and property changes.
		fileBrowser.addListSelectListener(loaderPanel);
		fileBrowser.addPropertyChangeListener(loaderPanel);

		// A single space gives the label its height before any message arrives.
		final JLabel messageBar = new JLabel(" ");
		loaderPanel.addPropertyChangeListener("message", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				messageBar.setText((String)pce.getNewValue());
			}
		});

		JPanel left = new JPanel(new BorderLayout());
		left.add(fileBrowser, BorderLayout.CENTER);
		left.add(loaderPanel, BorderLayout.SOUTH);

		JFrame frame = new JFrame("ImageLoaderPanel example");
		frame.getContentPane().add(left, BorderLayout.WEST);
		frame.getContentPane().add(canvas, BorderLayout.CENTER);
		frame.getContentPane().add(messageBar, BorderLayout.SOUTH);
		frame.pack();
		return frame;
	}

	public static void main(String[] args) {
		// The components are built and shown on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = createFrame();
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.show();
			}
		});
	}
}
