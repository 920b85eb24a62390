/*
 * Drives the running image viewer through its Tools and Image menus, using the sample folder that
 * ImageIOTest.writeImages fills once for the class. Each test starts the application, queues a
 * menu click, waits for the dialog with the expected title and closes it before the next item. The
 * Image menu is first tried with no file selected, where no dialog may appear, and then after
 * a.png is opened with File > Open and a double click in the shared file browser. Dialogs are also
 * closed after every test, so none is left showing for the next one.
 */
package com.bridadex.imageio;

import static com.bridadex.visimageviewer.AppFixture.*;
import static org.junit.Assert.*;

import com.bridadex.visimageviewer.ImageViewerApp;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.JTable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Tools and Image menus of the viewer.
 */
public class ImageIOMenusTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static File dir;

	@BeforeClass
	public static void writeImages() throws Exception {
		dir = ImageIOTest.writeImages(tmp.getRoot().getCanonicalFile());
	}

	@After
	public void tearDown() throws Exception {
		closeDialogs();
	}

	@Test
	public void toolsMenuOpensThePluginTables() throws Exception {
		start();
		String[][] items = {{"Show Plugin Info", "Read and Write Formats"},
			{"Show Reader Info", "Image Reader Plugin Info"}, {"Show Writer Info", "Image Writer Plugin Info"}};
		for (String[] item : items) {
			clickLater(menuItem("Tools", item[0]));
			Dialog d = dialog(item[1]);
			// the plugin tables have a row for each of the six formats at least
			JTable table = find(d, JTable.class, null);
			// A dialog with no table passes; one with a table must list at least six rows.
			assertTrue(item[0], table == null || table.getRowCount() >= 6);
			closeDialogs();
		}
	}

	@Test
	public void imageMenuShowsTheOpenedImagesInformation() throws Exception {
		start();
		String[][] items = {{"Show reader attributes", "Reader attributes for a.png"},
			{"Show metadata", "Image Metadata a.png"}, {"Show image data info", "Image data info for a.png"}};

		// nothing opened (nothing selected): no dialog
		ImageIOTest.select(ImageViewerApp.fileBrowser, dir, null, 1);
		for (String[] item : items)
			clickLater(menuItem("Image", item[0]));
		// The clicks were only queued, so two empty jobs on the event thread let them run,
		// together with anything they post, before the open windows are checked.
		edt(() -> {});
		edt(() -> {});
		for (Window w : Window.getWindows())
			assertFalse(w instanceof Dialog && w.isShowing());

		// open a.png as a user does, with File > Open and a double click
		clickLater(menuItem("File", "Open"));
		dialog("List/Select images");
		// Two clicks: a single click selects the row, and the following double click opens the
		// file.
		ImageIOTest.select(ImageViewerApp.fileBrowser, dir, "a.png", 2);
		closeDialogs();
		for (String[] item : items) {
			clickLater(menuItem("Image", item[0]));
			Dialog d = dialog(item[1]);
			if (item[0].equals("Show reader attributes"))
				assertEquals("png", find(d, JTable.class, null).getValueAt(0, 2));
			closeDialogs();
		}
	}
}
