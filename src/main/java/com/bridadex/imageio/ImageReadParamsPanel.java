package com.bridadex.imageio;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

import javax.imageio.ImageReadParam;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Panel that shows an ImageReadParam, one titled section per group of settings: source region,
 * subsampling, bands, destination and progressive passes. The fields are read only.
 */
public class ImageReadParamsPanel extends JPanel {

	protected ImageReadParam imReadParam;

	public ImageReadParamsPanel(ImageReadParam imReadParam) {
		this.imReadParam = imReadParam;
		createUI();
	}

	public void createUI() {
		ImageReadParam p = imReadParam;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// A null region means the whole image.
		Rectangle r = p.getSourceRegion();
		// A null region means the whole image, so its remaining fields are left blank.
		add(createSection("Source Region",
			new String[] {"X", "Y", "Width", "Height"},
			(r == null) ? new Object[] {"whole image", "", "", ""}
				: new Object[] {r.x, r.y, r.width, r.height}));
		add(createSection("Subsampling",
			new String[] {"X Period", "Y Period", "X Offset", "Y Offset"},
			new Object[] {p.getSourceXSubsampling(), p.getSourceYSubsampling(),
				p.getSubsamplingXOffset(), p.getSubsamplingYOffset()}));
		// Null band lists mean all bands.
		add(createSection("Bands",
			new String[] {"Source", "Destination"},
			new Object[] {bands(p.getSourceBands()), bands(p.getDestinationBands())}));
		// The offset is a Point, and it is (0, 0) unless set.
		Point offset = p.getDestinationOffset();
		add(createSection("Destination",
			new String[] {"X Offset", "Y Offset", "Type"},
			new Object[] {offset.x, offset.y,
				(p.getDestinationType() == null) ? "default" : p.getDestinationType()}));
		// Integer.MAX_VALUE passes means all of them.
		add(createSection("Progressive Passes",
			new String[] {"First Pass", "Number"},
			new Object[] {p.getSourceMinProgressivePass(),
				(p.getSourceNumProgressivePasses() == Integer.MAX_VALUE)
					? "all" : Integer.toString(p.getSourceNumProgressivePasses())}));
	}

	private static String bands(int[] b) {
		return (b == null) ? "all" : Arrays.toString(b);
	}

	/**
	 * Label and read-only field pairs, two pairs to a row.
	 */
	protected JPanel createSection(String title, String[] labels, Object[] values) {
		// Zero rows makes GridLayout add rows as needed, four cells each. Three pairs fill one row
		// plus half of another.
		JPanel panel = new JPanel(new GridLayout(0, 4, 4, 2));
		// values must have at least as many entries as labels.
		for (int i = 0; i < labels.length; i++) {
			panel.add(new JLabel(labels[i], JLabel.RIGHT));
			JTextField field = new JTextField(String.valueOf(values[i]), 8);
			field.setEditable(false);
			panel.add(field);
		}
		panel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), title));
		return panel;
	}

	/**
	 * Blocks until Close.
	 */
	public static void showDialog(ImageReadParam imReadParam, String name) {
		// Uses the same modal dialog and size caps as the attributes panel.
		ImageAttributesPanel.showDialog(new ImageReadParamsPanel(imReadParam),
			"Read Parameters for " + name);
	}
}
