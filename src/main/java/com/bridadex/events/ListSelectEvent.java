package com.bridadex.events;

import java.io.File;
import java.util.EventObject;

/**
 * The folder and the names of the files selected in it.
 */
public class ListSelectEvent extends EventObject {
	protected File path;
	protected String[] fileList;

	/**
	 * The array is stored as given, so later changes to it show through getFileList.
	 */
	public ListSelectEvent(Object source, File path, String[] fileList) {
		super(source);
		this.path = path;
		this.fileList = fileList;
	}

	public File getPath() {
		return path;
	}

	public String[] getFileList() {
		return fileList;
	}
}
