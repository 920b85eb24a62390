package com.bridadex.imageio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageReader;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A panel that lists what an ImageReader tells of its input: format, number of images, and the
 * size, tiling and thumbnails of the first image.
 */
public class ImageAttributesPanel extends JPanel {

	private Dimension prSize;

	public ImageAttributesPanel(ImageReader reader) throws IOException {
		JTable table = createJTable(retrieveReaderAttributes(reader));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createTitledBorder("Reader Attributes"));
		add(scrollPane);
		// The width comes from the table alone and the height from the whole scroll pane, titled
		// border included. getPreferredSize returns this pair.
		prSize = new Dimension(table.getPreferredSize().width, scrollPane.getPreferredSize().height);
	}

	/**
	 * Label/value strings in table order. The per-image entries are for the first image,
	 * getMinIndex().
	 */
	public static Map retrieveReaderAttributes(ImageReader reader) throws IOException {
		// LinkedHashMap keeps insertion order, and that order becomes the row order of the table.
		Map infoMap = new LinkedHashMap();
		// Every per-image entry below uses this first index. getNumImages(true) may have to scan
		// the whole input to count the images.
		int index = reader.getMinIndex();
		infoMap.put("formatName", reader.getFormatName());
		infoMap.put("readerClass", reader.getClass().getName());
		infoMap.put("numImages", Integer.toString(reader.getNumImages(true)));
		infoMap.put("minIndex", Integer.toString(index));
		infoMap.put("width", Integer.toString(reader.getWidth(index)));
		infoMap.put("height", Integer.toString(reader.getHeight(index)));
		infoMap.put("aspectRatio", Float.toString(reader.getAspectRatio(index)));
		infoMap.put("imageTiled", Boolean.toString(reader.isImageTiled(index)));
		infoMap.put("tileWidth", Integer.toString(reader.getTileWidth(index)));
		infoMap.put("tileHeight", Integer.toString(reader.getTileHeight(index)));
		infoMap.put("tileGridXOffset", Integer.toString(reader.getTileGridXOffset(index)));
		infoMap.put("tileGridYOffset", Integer.toString(reader.getTileGridYOffset(index)));
		infoMap.put("randomAccessEasy", Boolean.toString(reader.isRandomAccessEasy(index)));
		infoMap.put("readerSupportsThumbnails", Boolean.toString(reader.readerSupportsThumbnails()));
		infoMap.put("numThumbnails", Integer.toString(reader.getNumThumbnails(index)));
		infoMap.put("canReadRaster", Boolean.toString(reader.canReadRaster()));
		return infoMap;
	}

	/**
	 * One row per entry: row number, label, value.
	 */
	public JTable createJTable(Map infoMap) {
		// Each value is cast to String, so every map value must be a String.
		String[][] tableInfo = new String[infoMap.size()][3];
		Iterator iter = infoMap.keySet().iterator();
		for (int i = 0; iter.hasNext(); i++) {
			String key = (String)iter.next();
			tableInfo[i][0] = Integer.toString(i + 1);
			tableInfo[i][1] = key;
			tableInfo[i][2] = (String)infoMap.get(key);
		}
		String[] columnNames = {"", "Property Name", "Value"};
		JTable table = new JTable(tableInfo, columnNames);
		table.getColumnModel().getColumn(0).setPreferredWidth(20);
		table.getColumnModel().getColumn(1).setPreferredWidth(180);
		table.getColumnModel().getColumn(2).setPreferredWidth(300);
		// The viewport is as tall as all the rows, e.g. 16 rows at 16 px give 256 px. Its width is
		// the sum of the column widths, 20 + 180 + 300 = 500.
		table.setPreferredScrollableViewportSize(
			new Dimension(500, table.getRowHeight() * tableInfo.length));
		return table;
	}

	public Dimension getPreferredSize() {
		// Until the constructor has set prSize, the layout's own size is used.
		return (prSize == null) ? super.getPreferredSize() : prSize;
	}

	/**
	 * Shows a modal dialog for the reader. The panel is built first, so a reader without input
	 * throws before any dialog appears.
	 */
	public static void showDialog(ImageReader reader, String name) throws IOException {
		showDialog(new ImageAttributesPanel(reader), "Reader attributes for " + name);
	}

	/**
	 * A modal dialog owned by a new Frame, with the panel in a scroll pane and a Close button,
	 * sized to the panel plus 50 px and capped at the screen size minus 50.
	 */
	static void showDialog(JPanel panel, String title) {
		// The dialog is modal, so show blocks until Close disposes it.
		final JDialog dialog = new JDialog(new Frame(), true);
		dialog.setTitle(title);
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);

		Dimension prSize = panel.getPreferredSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 500 px wide panel on a 1280 px screen gives 550. A panel wider than the
		// screen is held to the screen width minus 50. The height also adds room for the Close
		// button.
		int width = Math.min(prSize.width + 50, screenSize.width - 50);
		int height = Math.min(prSize.height + closeButton.getPreferredSize().height + 50,
			screenSize.height - 50);

		dialog.getContentPane().add(new JScrollPane(panel), BorderLayout.CENTER);
		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		dialog.setSize(width, height);
		dialog.show();
	}
}
