/*
 * Saves the displayed image through Save as, which uses a file chooser, and through Save, which
 * uses a dialog filled from the file browser, then reads the written files back. display fills a
 * 120x80 image with seeded random opaque pixels, so the lossless formats can be compared pixel by
 * pixel against the canvas. executeLater queues a command on the event thread and returns a flag
 * that the test polls, which keeps the modal dialogs from blocking the test thread. The last test
 * checks that blank names, a missing image and commands without an image write nothing.
 */
package com.bridadex.visimageviewer;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		AppFixture.closeDialogs();
	}

	/** Shows a noisy opaque image of the type and returns the canvas's displayed image. */
	static BufferedImage display(int type) throws Exception {
		BufferedImage img = new BufferedImage(120, 80, type);
		// The fixed seed gives the same pixels on every run, and setting the top byte makes every
		// pixel fully opaque, so formats that drop alpha still store exactly the shown colours.
		Random random = new Random(1);
		for (int y = 0; y < 80; y++)
			for (int x = 0; x < 120; x++)
				img.setRGB(x, y, random.nextInt() | 0xff000000);
		BufferedImage[] shown = new BufferedImage[1];
		AppFixture.edt(() -> {
			// Comparisons use the image the canvas displays, not img.
			ImageViewerApp.viewer.setImage(img);
			shown[0] = ImageViewerApp.viewer.getDisplayedImage();
		});
		return shown[0];
	}

	/** Runs the command later, so its modal dialog does not block; done[0] tells when it ended. */
	static boolean[] executeLater(int command) {
		// The flag is set only after execute returns, that is after the command's dialogs have
		// closed.
		boolean[] done = new boolean[1];
		SwingUtilities.invokeLater(() -> {
			FileManager.getInstance().execute(command);
			done[0] = true;
		});
		return done;
	}

	private File saveAs(String format, String name, boolean lowQuality) throws Exception {
		File file = new File(tmp.getRoot(), name);
		boolean[] done = executeLater(FileManager.SAVE_AS);
		// dialog matches by title prefix, so any title beginning with "Save as" is found.
		JFileChooser chooser = AppFixture.find(AppFixture.dialog("Save as"), JFileChooser.class, null);
		AppFixture.edt(() -> AppFixture.find(chooser, JComboBox.class, "format").setSelectedItem(format));
		if (lowQuality) {
			// Write Params opens a modal dialog, so it is clicked later rather than through edt.
			AppFixture.clickLater(AppFixture.find(chooser, JButton.class, "Write Params"));
			Dialog params = AppFixture.dialog("Write Parameters for " + format);
			AppFixture.edt(() -> {
				// A quality slider value of 10 is used for the low-quality JPEG.
				AppFixture.find(params, JSlider.class, null).setValue(10);
				AppFixture.find(params, JButton.class, "OK").doClick();
			});
		}
		// Selecting the file and approving ends the chooser, and with it the command that done
		// waits on.
		AppFixture.edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		AppFixture.waitFor(() -> done[0], "Save as to end");
		return file;
	}

	static void assertSameImage(BufferedImage expected, File file) throws Exception {
		BufferedImage read = ImageIO.read(file);
		assertEquals(expected.getWidth(), read.getWidth());
		assertEquals(expected.getHeight(), read.getHeight());
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				assertEquals(expected.getRGB(x, y), read.getRGB(x, y));
	}

	@Test
	public void saveAsWritesPngBmpAndASmallerJpegAtLowerQuality() throws Exception {
		AppFixture.start();
		BufferedImage shown = display(BufferedImage.TYPE_INT_RGB);
		assertSameImage(shown, saveAs("png", "a.png", false));
		assertSameImage(shown, saveAs("bmp", "a.bmp", false));
		File jpeg = saveAs("jpeg", "a.jpg", false);
		File low = saveAs("jpeg", "low.jpg", true);
		BufferedImage read = ImageIO.read(low);
		assertEquals(shown.getWidth(), read.getWidth());
		assertEquals(shown.getHeight(), read.getHeight());
		// The low-quality file must be under two thirds of the default one: a 9000-byte default
		// JPEG allows at most 5999 bytes, as 9000 * 2 / 3 is 6000 in integer arithmetic.
		assertTrue(low.length() + " < " + jpeg.length(), low.length() < jpeg.length() * 2 / 3);

		// BMP and JPEG writers take no alpha channel, so such an image is written as RGB
		shown = display(BufferedImage.TYPE_INT_ARGB);
		// All pixels are opaque, so the BMP written without alpha still equals the shown image.
		assertSameImage(shown, saveAs("bmp", "alpha.bmp", false));
		assertEquals(120, ImageIO.read(saveAs("jpeg", "alpha.jpg", false)).getWidth());
	}

	/** The text field after the label, e.g. the browser's "Folder" field. */
	static JTextField fieldAfter(Container root, String label) {
		// Searches depth-first: within each container, a label with the text returns the first
		// text field after it among its siblings, otherwise each child container is searched in
		// turn.
		Component[] cs = root.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JLabel && label.equals(((JLabel) cs[i]).getText()))
				for (int j = i + 1; j < cs.length; j++)
					if (cs[j] instanceof JTextField)
						return (JTextField) cs[j];
			if (cs[i] instanceof Container) {
				JTextField f = fieldAfter((Container) cs[i], label);
				if (f != null)
					return f;
			}
		}
		// Null means no matching label was followed by a text field anywhere under root.
		return null;
	}

	/**
	 * With the browser in the folder, selects its one file, a 1x1 old.png, opens File > Save,
	 * types the name and presses Save.
	 */
	static void save(File dir, String name, String format) throws Exception {
		// old.png makes the folder hold exactly one file, so it is row 0 of the browser's table.
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "old.png"));
		AppFixture.edt(() -> {
			JTextField folder = fieldAfter(ImageViewerApp.fileBrowser, "Folder");
			folder.setText(dir.getPath());
			// postActionEvent fires the field's action listeners, as pressing Enter would, so the
			// browser moves to the folder.
			folder.postActionEvent();
			JTable table = AppFixture.find(ImageViewerApp.fileBrowser, JTable.class, null);
			table.setRowSelectionInterval(0, 0);
			// A single click at (5, 5) with click count 1 follows the row selection.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			FileManager.getInstance().execute(FileManager.SAVE);
		});
		Dialog dialog = AppFixture.dialog("Save image");
		AppFixture.edt(() -> {
			// The dialog is expected to be filled with the browser's folder as an absolute path
			// and the selected file's name.
			assertEquals(dir.getAbsolutePath(), fieldAfter(dialog, "Folder").getText());
			assertEquals("old.png", fieldAfter(dialog, "File name").getText());
			fieldAfter(dialog, "File name").setText(name);
			AppFixture.find(dialog, JComboBox.class, "format").setSelectedItem(format);
			AppFixture.find(dialog, JButton.class, "Save").doClick();
		});
	}

	@Test
	public void saveWritesIntoTheBrowsersFolderUnderTheGivenName() throws Exception {
		AppFixture.start();
		BufferedImage shown = display(BufferedImage.TYPE_INT_RGB);
		File dir = tmp.newFolder();
		save(dir, "saved.bmp", "bmp");
		assertSameImage(shown, new File(dir, "saved.bmp"));
		// The message bar is expected to name the file and report that it was saved.
		assertTrue(ImageViewerApp.messageBar.getText().endsWith("saved.bmp saved"));
	}

	@Test
	public void withNothingToSaveTheUserIsToldAndNothingIsWritten() throws Exception {
		AppFixture.start();
		display(BufferedImage.TYPE_INT_RGB);
		File dir = tmp.newFolder();
		// A name of one space counts as no name.
		save(dir, " ", "png");
		assertEquals("No file name given", ImageViewerApp.messageBar.getText());

		AppFixture.edt(() -> ImageViewerApp.viewer.setImage(null));
		save(dir, "none.png", "png");
		assertEquals("No image to save", ImageViewerApp.messageBar.getText());
		// Only old.png remains in the folder, still 1 pixel wide, so neither attempt wrote or
		// overwrote a file.
		assertArrayEquals(new String[] { "old.png" }, dir.list());
		assertEquals(1, ImageIO.read(new File(dir, "old.png")).getWidth());

		// With no image, Save as and Print each show a message dialog instead of a file chooser;
		// pressing OK ends the command.
		for (int command : new int[] { FileManager.SAVE_AS, FileManager.PRINT }) {
			boolean[] done = executeLater(command);
			Dialog told = AppFixture.dialog(command == FileManager.PRINT ? "Print" : "Save as");
			assertNull(AppFixture.find(told, JFileChooser.class, null));
			JOptionPane pane = AppFixture.find(told, JOptionPane.class, null);
			assertTrue(String.valueOf(pane.getMessage()).startsWith("No image is displayed"));
			AppFixture.edt(() -> AppFixture.find(told, JButton.class, "OK").doClick());
			AppFixture.waitFor(() -> done[0], "the command to end");
		}
	}
}
