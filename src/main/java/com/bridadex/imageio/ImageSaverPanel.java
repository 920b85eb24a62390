package com.bridadex.imageio;

import com.bridadex.imageviewer.Savable;
import com.bridadex.listselect.FileBrowser;

import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel that saves the image given by a Savable into the file browser's current folder, under the
 * name typed or selected in the browser, in a chosen ImageIO writer format. Messages go out as
 * "message" property events.
 */
public class ImageSaverPanel extends JPanel implements PropertyChangeListener {

	protected Savable savable;
	/**
	 * The browser's current folder. The browser starts in the working folder, before this panel
	 * listens to it.
	 */
	protected File dir = new File(System.getProperty("user.dir"));
	protected JTextField dirField = new JTextField(20);
	protected JTextField nameField = new JTextField(20);
	/**
	 * Built while the fields initialise, before the constructor adds its listener.
	 */
	protected JComboBox formatBox = createFormatBox();
	/**
	 * Parameters edited for the selected format; a new format drops them.
	 */
	protected ImageWriteParam writeParam;

	public ImageSaverPanel() {
		dirField.setText(dir.getAbsolutePath());
		dirField.setEditable(false);
		// Dropping the parameters means the next edit or save starts from the writer's defaults.
		formatBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				writeParam = null;
			}
		});
		JButton paramsButton = new JButton("Write Params");
		paramsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				writeParam = editWriteParam((String) formatBox.getSelectedItem(), writeParam);
			}
		});
		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				save();
			}
		});

		// Four rows of two: three label and field pairs, then the two buttons.
		setLayout(new GridLayout(4, 2));
		add(new JLabel("Folder"));
		add(dirField);
		add(new JLabel("File name"));
		add(nameField);
		add(new JLabel("Format"));
		add(formatBox);
		add(paramsButton);
		add(saveButton);
	}

	public void setSavable(Savable savable) {
		this.savable = savable;
	}

	public void setMessage(String message) {
		firePropertyChange("message", null, message);
	}

	/**
	 * Follows the browser's current folder, and takes the first selected file as the file name.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		String prop = pce.getPropertyName();
		// Only a FileBrowser may send events here, because the cast fails for any other source.
		FileBrowser browser = (FileBrowser) pce.getSource();
		if (prop.equals(FileBrowser.CURRENT_DIR_EVENT)) {
			dir = browser.getCurrentDir();
			dirField.setText(dir.getAbsolutePath());
		}
		if (prop.equals(FileBrowser.SELECTED_FILE_LIST_EVENT)) {
			String[] fileList = browser.getSelectedFileList();
			// An empty selection leaves the typed name as it is.
			if (fileList.length > 0)
				nameField.setText(fileList[0]);
		}
	}

	/**
	 * Writes the Savable's image; an empty name or a missing image only gives a message.
	 */
	public void save() {
		String name = nameField.getText().trim();
		if (name.length() == 0) {
			setMessage("No file name given");
			return;
		}
		// savable must be set before the first save.
		RenderedImage image = savable.createSaveImage();
		if (image == null) {
			setMessage("No image to save");
			return;
		}
		// The name is used as typed, and no suffix is added for the format.
		File file = new File(dir, name);
		try {
			writeImage(image, file, (String) formatBox.getSelectedItem(), writeParam);
			setMessage(file.getAbsolutePath() + " saved");
		} catch (Exception e) {
			// Every failure, the writer's included, becomes a message instead of propagating.
			setMessage("Unable to save " + file.getAbsolutePath() + ". Cause : " + e.getMessage());
		}
	}

	/**
	 * ImageIO's writer format names, in lower case and once each, with png selected.
	 */
	public static JComboBox createFormatBox() {
		// The TreeSet sorts the names and merges names that differ only in case, e.g. JPEG and
		// jpeg.
		TreeSet names = new TreeSet();
		String[] formats = ImageIO.getWriterFormatNames();
		for (int i = 0; i < formats.length; i++)
			names.add(formats[i].toLowerCase());
		JComboBox box = new JComboBox(names.toArray());
		box.setName("format");
		// png is selected only if some writer offers it. Otherwise the first name stays selected.
		box.setSelectedItem("png");
		return box;
	}

	/**
	 * Shows the parameters dialog for the format, starting from the writer's defaults when param
	 * is null, and returns the edited parameters.
	 */
	public static ImageWriteParam editWriteParam(String format, ImageWriteParam param) {
		if (param == null)
			param = ImageIO.getImageWritersByFormatName(format).next().getDefaultWriteParam();
		return ImageWriteParamsPanel.showDialog(param, format);
	}

	/**
	 * Writes the image in the format with the first writer ImageIO has for it; param may be null.
	 * An image the writer cannot encode, such as one with alpha for BMP or JPEG, is written as
	 * opaque RGB.
	 */
	public static void writeImage(RenderedImage image, File file, String format,
			ImageWriteParam param) throws IOException {
		Iterator writers = ImageIO.getImageWritersByFormatName(format);
		if (!writers.hasNext())
			throw new IIOException("No writer for " + format);
		ImageWriter writer = (ImageWriter) writers.next();
		if (!writer.getOriginatingProvider().canEncodeImage(image)) {
			// The new image starts all black, so transparent pixels end up drawn over black.
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			// Moves the image's minimum corner to 0,0, e.g. minX 10 and minY 20 become a translate
			// of -10, -20.
			g.drawRenderedImage(image, AffineTransform.getTranslateInstance(
				-image.getMinX(), -image.getMinY()));
			g.dispose();
			image = rgb;
		}
		// FileOutputStream empties an existing file, so no old bytes are left past the new end.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The image stream wraps out, and closing it flushes its bytes before out is closed.
			ImageOutputStream ios = ImageIO.createImageOutputStream(out);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, null), param);
			ios.close();
		} finally {
			// out and the writer are released even when the write throws.
			out.close();
			writer.dispose();
		}
	}
}
