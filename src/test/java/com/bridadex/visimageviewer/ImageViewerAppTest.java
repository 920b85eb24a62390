/*
 * Drives the viewer, started once per JVM through AppFixture.start, by its menus and windows and
 * checks what the user would see: the menu bar, the toolbars, loaded images, message dialogs and
 * look-and-feel switches. Menu clicks that open modal dialogs go through AppFixture.clickLater,
 * and the test then waits for the dialog by its title. The exit test runs in a separate JVM
 * because File > Exit would end the JVM running the tests.
 */
package com.bridadex.visimageviewer;

import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

public class ImageViewerAppTest {

	@After
	public void tearDown() throws Exception {
		// Dialogs left open by a failed test are disposed so that AppFixture.dialog in the next
		// test cannot match them.
		AppFixture.closeDialogs();
	}

	@Test
	public void mainOpensTheMainWindow() throws Exception {
		ImageViewerApp app = AppFixture.start();
		List names = new ArrayList();
		// The menu bar is read on the event thread.
		AppFixture.edt(() -> {
			JMenuBar bar = app.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
				names.add(bar.getMenu(i).getText());
		});
		assertEquals(List.of("File", "Canvas", "Image", "Tools", "Help"), names);
		assertTrue(app.isShowing());
		assertEquals("Sample Image Viewer 1.0", app.getTitle());
		// The toolbars are matched by name, text or tool tip, as find allows.
		assertNotNull(AppFixture.find(app.getContentPane(), JToolBar.class, "Canvas"));
		assertNotNull(AppFixture.find(app.getContentPane(), JToolBar.class, "Image Manip"));
		assertTrue(ImageViewerApp.viewer.isShowing());
		assertTrue(ImageViewerApp.messageBar.isShowing());
	}

	@Test
	public void loadAndDisplayKeepsTheWindowAndRestoresTheCursor() throws Exception {
		ImageViewerApp app = AppFixture.start();
		File png = File.createTempFile("load", ".png");
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		// The part count is recorded so the test can check that loading neither adds nor removes
		// parts of the window.
		int parts = app.getContentPane().getComponentCount();
		AppFixture.edt(() -> app.loadAndDisplay(png.getPath()));
		assertEquals(parts, app.getContentPane().getComponentCount());
		assertEquals(Cursor.DEFAULT_CURSOR, app.getCursor().getType());
		// The displayed image updates asynchronously, so the test polls until it is the 20 pixels
		// wide PNG.
		AppFixture.waitFor(() -> ImageViewerApp.viewer.getDisplayedImage().getWidth() == 20, "the image");
	}

	@Test
	public void helpAndAboutShowTheirMessages() throws Exception {
		AppFixture.start();
		// The click is queued with clickLater because the help message is a modal dialog that
		// would otherwise block the test thread.
		AppFixture.clickLater(AppFixture.menuItem("Help", "Help"));
		Dialog help = AppFixture.dialog("Help");
		assertNotNull(findText(help, "Read ImageViewerUserManual.html"));
		AppFixture.closeDialogs();

		AppFixture.clickLater(AppFixture.menuItem("Help", "About"));
		Dialog about = AppFixture.dialog("About Sample Image Viewer");
		assertNotNull(findText(about, "Sample Software Inc., Springfield"));
	}

	/**
	 * Returns the first option pane of the dialog when its message contains the text, and null
	 * otherwise, so the caller's assertNotNull fails on a wrong message; String.valueOf covers
	 * messages that are not strings.
	 */
	private static Object findText(Dialog dialog, String part) {
		JOptionPane pane = AppFixture.find(dialog, JOptionPane.class, null);
		return String.valueOf(pane.getMessage()).contains(part) ? pane : null;
	}

	@Test
	public void lookAndFeelSwitchKeepsTheSizeAndClearsTheMessage() throws Exception {
		ImageViewerApp app = AppFixture.start();
		JMenuItem metal = AppFixture.menuItem("File", "Look and feel", "Metal");
		JMenuItem nativeLook = AppFixture.menuItem("File", "Look and feel", "Native");
		// The Metal item expects Ctrl+M and the Native item Ctrl+N.
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK), metal.getAccelerator());
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK), nativeLook.getAccelerator());

		Dimension size = app.getSize();
		// A message is set first so that the switch can be seen to clear it.
		AppFixture.edt(() -> ImageViewerApp.messageBar.setText("old message"));
		AppFixture.edt(() -> metal.doClick());
		// Metal is Swing's cross-platform look and feel.
		assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
		// the window system may report the packed size first
		AppFixture.waitFor(() -> size.equals(app.getSize()), "the size to be kept");
		assertEquals("", ImageViewerApp.messageBar.getText());

		AppFixture.edt(() -> nativeLook.doClick());
		assertEquals(UIManager.getSystemLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
		AppFixture.waitFor(() -> size.equals(app.getSize()), "the size to be kept");
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		// Starts the same java binary with the test class path running ExitProbe; its output is
		// discarded so a full pipe cannot stall the child.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), ExitProbe.class.getName())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// An exit value of 0 shows that File > Exit ended the JVM before the probe's own fallback
		// exit with 3.
		assertTrue("the program did not end", p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	/** Starts the viewer in its own JVM and chooses File > Exit; exits with 3 if that fails. */
	public static class ExitProbe {
		public static void main(String[] args) throws Exception {
			AppFixture.start();
			AppFixture.clickLater(AppFixture.menuItem("File", "Exit"));
			// Twenty seconds give the Exit command time to end the JVM; reaching the next line
			// means it did not.
			Thread.sleep(20000);
			System.exit(3);
		}
	}
}
