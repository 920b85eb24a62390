/*
 * Puts a file browser in one shared dialog pane and turns the browser's list-select events into
 * image loads. getInstance builds the pane on its first call only; later calls return that pane
 * and ignore their arguments. The constructor registers the pane as the browser's listener, so
 * load runs whenever the browser fires. populate refreshes the browser, and extract and approve
 * always accept.
 */
package com.bridadex.imageio.ui;

import com.bridadex.events.ListSelectEvent;
import com.bridadex.events.ListSelectListener;
import com.bridadex.imageio.ImageLoader;
import com.bridadex.listselect.FileBrowser;
import com.bridadex.ui.CursorDisplay;
import com.bridadex.ui.DialogPane;

import java.awt.GridLayout;
import java.io.File;

import javax.imageio.IIOException;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The one pane that holds the file browser. A double click on a file loads it through the
 * image loader.
 */
public class ListSelectPane extends JPanel implements DialogPane, ListSelectListener {

	private static ListSelectPane listSelectPane;

	protected FileBrowser fileBrowser;
	protected ImageLoader imageLoader;

	private ListSelectPane(FileBrowser fileBrowser, ImageLoader imageLoader) {
		this.fileBrowser = fileBrowser;
		this.imageLoader = imageLoader;
		setLayout(new GridLayout(1, 1));
		add(fileBrowser);
		fileBrowser.addListSelectListener(this);
	}

	public static ListSelectPane getInstance(FileBrowser fileBrowser, ImageLoader imageLoader) {
		if (listSelectPane == null) {
			listSelectPane = new ListSelectPane(fileBrowser, imageLoader);
		}
		return listSelectPane;
	}

	/**
	 * Loads the first selected file; the wait cursor stays until the image is drawn.
	 */
	public void load(ListSelectEvent event) {
		File path = event.getPath();
		String[] fileList = event.getFileList();
		// Expects at least one name. For example, folder /img and name a.png give /img/a.png; with
		// a null folder the name is used as it stands.
		String fullPath = (path != null) ? path.getAbsolutePath() + File.separator + fileList[0]
				: fileList[0];
		try {
			CursorDisplay.showWaitCursor(fileBrowser, true);
			imageLoader.loadImage(fullPath);
		} catch (IIOException e) {
			// A failed load resets the cursor here and reports the error in the browser.
			CursorDisplay.showWaitCursor(fileBrowser, false);
			fileBrowser.setErrorMessage(fullPath + " : " + e.getMessage());
		}
	}

	public JComponent getComponent() {
		return this;
	}

	public void populate() {
		fileBrowser.refresh();
	}

	public boolean extract() {
		return true;
	}

	public boolean approve(boolean okPressed) {
		return true;
	}
}
