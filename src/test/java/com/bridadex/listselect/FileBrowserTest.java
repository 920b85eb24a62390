/*
 * Tests for the FileBrowser panel, hosted in a plain frame over a temporary folder that holds
 * three files of known ages, a nested sub-folder and an empty one. setUp builds the folder first,
 * then points user.dir at it only while the browser is constructed, so the browser opens there.
 * The tests reach the browser's fields directly and make every change inside AppFixture.edt. Tree
 * rows are pressed with dispatched mouse events, and text fields are driven by setting their text
 * and posting an action. tearDown disposes the frame and any New pane it opened.
 */
package com.bridadex.listselect;

import static org.junit.Assert.*;

import com.bridadex.visimageviewer.AppFixture;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Canonical, since the assertions compare it with canonical files and with the browser's own
	 * path text.
	 */
	File dir;
	FileBrowser fb;
	JFrame frame;

	@Before
	public void setUp() throws Exception {
		dir = tmp.getRoot().getCanonicalFile();
		// The ages are in seconds before now: a.png is the newest and c.jpg the oldest, so the
		// date sort lists c, b, a.
		write("a.png", 1000);
		write("b.txt", 2000);
		write("c.jpg", 3000);
		// sub1 holds a folder, deep, and one file, inner.png; sub2 starts empty.
		new File(dir, "sub1/deep").mkdirs();
		Files.write(new File(dir, "sub1/inner.png").toPath(), new byte[10]);
		new File(dir, "sub2").mkdir();
		// user.dir is restored in the finally block, so the change cannot outlast construction
		// even if construction throws.
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.getPath());
		try {
			// as FileBrowser.main joins it
			AppFixture.edt(() -> {
				fb = new FileBrowser();
				frame = new JFrame();
				frame.getContentPane().add(fb);
				frame.pack();
				frame.setSize(400, 600);
				frame.show();
			});
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}

	/**
	 * Every file gets 1500 bytes; only its modification time, set age seconds back, tells them
	 * apart.
	 */
	private void write(String name, long age) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), new byte[1500]);
		f.setLastModified(System.currentTimeMillis() - age * 1000);
	}

	@After
	public void tearDown() throws Exception {
		// Besides the test frame, any "Create New Folder" frame opened by New is disposed, so
		// panes do not pile up between tests.
		AppFixture.edt(() -> {
			for (Window w : Window.getWindows())
				if (w == frame || (w instanceof Frame && "Create New Folder".equals(((Frame) w).getTitle())))
					w.dispose();
		});
	}

	/**
	 * The name column, column 0, of every table row, read on the event thread.
	 */
	private List names() throws Exception {
		List names = new ArrayList();
		AppFixture.edt(() -> {
			for (int i = 0; i < fb.fileInfoTable.getRowCount(); i++)
				names.add(fb.fileInfoTable.getValueAt(i, 0));
		});
		return names;
	}

	/**
	 * Only visible rows are searched, so a node inside a collapsed folder is not found. The
	 * AssertionError lets a bare call serve as the check that a row exists.
	 */
	private int row(String name) {
		for (int i = 0; i < fb.tree.getRowCount(); i++)
			if (fb.tree.getPathForRow(i).getLastPathComponent().toString().equals(name))
				return i;
		throw new AssertionError("no tree row " + name);
	}

	/**
	 * A single press event carries the click count, so clicks = 2 stands for a double click. It
	 * lands 5 px into the row at half its height.
	 */
	private void press(String name, int clicks) throws Exception {
		AppFixture.edt(() -> {
			JTree tree = fb.tree;
			Rectangle r = tree.getRowBounds(row(name));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					MouseEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + r.height / 2, clicks, false, MouseEvent.BUTTON1));
		});
	}

	private void click(JButton button) throws Exception {
		AppFixture.edt(button::doClick);
	}

	/**
	 * postActionEvent fires the field's action listeners as Enter would.
	 */
	private void type(JTextField field, String text) throws Exception {
		AppFixture.edt(() -> {
			field.setText(text);
			field.postActionEvent();
		});
	}

	@Test
	public void showsTheStartFolderUnderItsAbsolutePath() throws Exception {
		// The folder field ends with the separator, the tree root is shown as the separator alone,
		// and the table lists the files by name without the sub-folders.
		assertEquals(dir.getPath() + File.separator, fb.dirField.getText());
		assertEquals(dir, fb.getCurrentDir().getCanonicalFile());
		assertEquals(File.separator, fb.tree.getModel().getRoot().toString());
		assertEquals(List.of("a.png", "b.txt", "c.jpg"), names());
		row("sub1");
		row("sub2");
	}

	@Test
	public void parseKeepsTheRootOfAnAbsolutePath() {
		// An absolute path keeps "/" as its first part; a relative path has no such part.
		String[] parts = FileBrowser.parse("/tmp/x/y");
		assertArrayEquals(new String[] { "/", "tmp", "x", "y" }, parts);
		assertArrayEquals(new String[] { "x", "y" }, FileBrowser.parse("x/y"));
	}

	@Test
	public void clickListsAFolderAndDoubleClickCollapsesAndExpandsIt() throws Exception {
		// One press lists the folder and expands it, which makes its child deep a visible row.
		// Each double press then toggles it.
		press("sub1", 1);
		assertEquals(new File(dir, "sub1").getPath() + File.separator, fb.dirField.getText());
		assertEquals(List.of("inner.png"), names());
		assertTrue(fb.tree.isExpanded(row("sub1")));
		row("deep");

		press("sub1", 2);
		assertFalse(fb.tree.isExpanded(row("sub1")));
		press("sub1", 2);
		assertTrue(fb.tree.isExpanded(row("sub1")));
	}

	@Test
	public void upBackRefreshAndRootMoveAsNamed() throws Exception {
		press("sub1", 1);
		click(fb.upButton);
		assertEquals(dir.getPath() + File.separator, fb.dirField.getText());
		click(fb.backButton);
		assertEquals(new File(dir, "sub1").getPath() + File.separator, fb.dirField.getText());

		// A file added after sub1 was listed appears only once refresh is clicked.
		Files.write(new File(dir, "sub1/later.gif").toPath(), new byte[1]);
		click(fb.refreshButton);
		assertEquals(List.of("inner.png", "later.gif"), names());

		// The first root entry puts the folder field at the separator alone.
		AppFixture.edt(() -> fb.rootBox.setSelectedIndex(0));
		assertEquals(File.separator, fb.dirField.getText());
	}

	/** Clicks New; the first field of its frame shows the current folder, the second takes the new name. */
	private List newFolderFields() throws Exception {
		click(fb.newButton);
		Frame newFrame = null;
		// If several New frames are showing, the last one found is used. The button is appended
		// after the text fields, so Create is at index 2.
		for (Window w : Window.getWindows())
			if (w instanceof Frame && "Create New Folder".equals(((Frame) w).getTitle()) && w.isShowing())
				newFrame = (Frame) w;
		assertNotNull(newFrame);
		List fields = new ArrayList();
		collect(newFrame, fields);
		fields.add(AppFixture.find(newFrame, JButton.class, "Create"));
		return fields;
	}

	@Test
	public void newCreatesAFolderInTheCurrentOne() throws Exception {
		List fields = newFolderFields();
		JTextField nameField = (JTextField) fields.get(1);
		AppFixture.edt(() -> nameField.setText("made"));
		click((JButton) fields.get(2));
		assertTrue(new File(dir, "made").isDirectory());
		row("made");
	}

	/** Each row's Date column shows its file's date in the folder. */
	private void assertRealDates(File folder) throws Exception {
		AppFixture.edt(() -> {
			for (int i = 0; i < fb.fileInfoTable.getRowCount(); i++) {
				// Column 2 must match DateFormat.getInstance exactly, so the test and the browser
				// have to use the same default format and locale.
				File f = new File(folder, (String) fb.fileInfoTable.getValueAt(i, 0));
				assertEquals(f.getName(), DateFormat.getInstance().format(new Date(f.lastModified())),
						fb.fileInfoTable.getValueAt(i, 2));
			}
		});
	}

	@Test
	public void treeClickUpAndBackListRealDatesAndBackSetsTheCurrentFolder() throws Exception {
		// The date sort is set first, so every listing below is in date order. The final check
		// through the New pane shows that Back also moved the current folder, not just the list.
		AppFixture.edt(() -> fb.sortBox.setSelectedIndex(1));
		File sub1 = new File(dir, "sub1");
		press("sub1", 1);
		assertRealDates(sub1);
		click(fb.upButton);
		assertEquals(List.of("c.jpg", "b.txt", "a.png"), names());
		assertRealDates(dir);
		click(fb.backButton);
		assertEquals(List.of("inner.png"), names());
		assertRealDates(sub1);
		assertEquals(sub1, new File(((JTextField) newFolderFields().get(0)).getText()));
	}

	/**
	 * Depth first; a text field is collected and not searched further, while any other container
	 * is searched.
	 */
	private static void collect(java.awt.Container c, List fields) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JTextField)
				fields.add(k);
			else if (k instanceof java.awt.Container)
				collect((java.awt.Container) k, fields);
		}
	}

	@Test
	public void filterSortMultiSelectAndDetails() throws Exception {
		// A comma-separated list of extensions keeps only matching files, and an empty filter
		// shows all of them again.
		type(fb.filterField, "png, jpg");
		assertEquals(List.of("a.png", "c.jpg"), names());
		type(fb.filterField, "");

		AppFixture.edt(() -> fb.sortBox.setSelectedIndex(1));
		assertEquals(FileBrowser.SORT_BY_DATE, fb.getSortMode());
		assertEquals(List.of("c.jpg", "b.txt", "a.png"), names());
		AppFixture.edt(() -> fb.sortBox.setSelectedIndex(0));
		assertEquals(List.of("a.png", "b.txt", "c.jpg"), names());

		// The multi-select box changes the table to interval selection, so all three rows can be
		// selected and returned.
		AppFixture.edt(fb.multiSelectBox::doClick);
		assertEquals(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, fb.fileInfoTable.getSelectionModel().getSelectionMode());
		AppFixture.edt(() -> fb.fileInfoTable.setRowSelectionInterval(0, 2));
		assertEquals(3, fb.generateSelectedFileList().length);

		// Details toggles the table between three columns and the name column alone.
		AppFixture.edt(fb.detailsBox::doClick);
		assertEquals(1, fb.fileInfoTable.getColumnCount());
		AppFixture.edt(fb.detailsBox::doClick);
		assertEquals(3, fb.fileInfoTable.getColumnCount());
	}

	@Test
	public void typedFolderIsOpened() throws Exception {
		// A typed folder path is opened and listed as if it had been chosen in the tree.
		type(fb.dirField, new File(dir, "sub1").getPath());
		assertEquals(List.of("inner.png"), names());

		// a folder already in the tree keeps one node per sub-folder
		type(fb.dirField, dir.getPath());
		assertEquals(2, fb.currentNode.getChildCount());

		// an empty folder not yet in the tree lists nothing
		new File(dir, "sub2/empty").mkdir();
		type(fb.dirField, new File(dir, "sub2/empty").getPath());
		assertEquals("empty", fb.currentNode.toString());
		assertEquals(List.of(), names());
	}
}
