/*
 * Tests of File > Open from end to end: the app's browser dialog is opened and pointed at a
 * temporary folder by typing its path, then a table row is double-clicked. The outcome is read
 * from the message bar and the viewer. Pane dialogs are closed after each test.
 */
package com.bridadex.listselect;

import static org.junit.Assert.*;

import com.bridadex.visimageviewer.AppFixture;
import com.bridadex.visimageviewer.ImageViewerApp;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		AppFixture.closeDialogs();
	}

	/** File > Open, then the browser in its dialog opened on the folder. */
	private FileBrowser open(File dir) throws Exception {
		AppFixture.start();
		AppFixture.clickLater(AppFixture.menuItem("File", "Open"));
		Dialog dialog = AppFixture.dialog("List/Select images");
		FileBrowser fb = ImageViewerApp.fileBrowser;
		// The browser shown is the app's shared fileBrowser field, and its window is the dialog
		// that was found.
		assertTrue(fb.isShowing());
		assertSame(dialog, javax.swing.SwingUtilities.getWindowAncestor(fb));
		AppFixture.edt(() -> {
			fb.dirField.setText(dir.getPath());
			fb.dirField.postActionEvent();
		});
		return fb;
	}

	/**
	 * The last row with the name is used. A missing name leaves row at -1, which
	 * setRowSelectionInterval rejects with an IllegalArgumentException. The row is selected before
	 * the two-click event is dispatched.
	 */
	private void doubleClick(FileBrowser fb, String name) throws Exception {
		AppFixture.edt(() -> {
			JTable table = fb.fileInfoTable;
			int row = -1;
			for (int i = 0; i < table.getRowCount(); i++)
				if (name.equals(table.getValueAt(i, 0)))
					row = i;
			table.setRowSelectionInterval(row, row);
			Rectangle r = table.getCellRect(row, 0, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void doubleClickedImageIsLoadedAndDrawn() throws Exception {
		File dir = tmp.getRoot().getCanonicalFile();
		BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(red, "png", new File(dir, "red.png"));
		FileBrowser fb = open(dir);

		// The bar's text is recorded on every insertion, so the order of its messages can be
		// checked and not just the last one. Removals are ignored, because a text change removes
		// the old text before inserting the new.
		List texts = new ArrayList();
		ImageViewerApp.messageBar.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				texts.add(ImageViewerApp.messageBar.getText());
			}

			public void removeUpdate(DocumentEvent e) {
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		doubleClick(fb, "red.png");
		String path = new File(dir, "red.png").getPath();
		// The drawn message is waited for; the loaded message must come earlier in the recorded
		// list.
		AppFixture.waitFor(() -> texts.contains(path + " image drawn"), "image drawn");
		assertTrue(texts.indexOf(path + " image loaded") >= 0);
		assertTrue(texts.indexOf(path + " image loaded") < texts.indexOf(path + " image drawn"));
		assertEquals(40, ImageViewerApp.imagePainter.getCurrentImage().getWidth());
		assertTrue(ImageViewerApp.viewer.isImageDrawn());
	}

	@Test
	public void unreadableFileAndMissingFolderReachTheMessageBar() throws Exception {
		File dir = tmp.getRoot().getCanonicalFile();
		// A file whose content is text and not an image, so reading it must fail; the message
		// starts with its path.
		Files.write(new File(dir, "bad.png").toPath(), "not an image".getBytes());
		FileBrowser fb = open(dir);
		doubleClick(fb, "bad.png");
		assertTrue(ImageViewerApp.messageBar.getText(),
				ImageViewerApp.messageBar.getText().startsWith(new File(dir, "bad.png").getPath()));

		AppFixture.edt(() -> {
			// A missing folder is reported on the message bar with its path as typed.
			fb.dirField.setText(dir.getPath() + "/nothere");
			fb.dirField.postActionEvent();
		});
		assertEquals(dir.getPath() + "/nothere doesn't exist", ImageViewerApp.messageBar.getText());
	}
}
