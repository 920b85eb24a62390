package com.bridadex.listselect;

import javax.swing.table.AbstractTableModel;

/**
 * A live view of the browser's fileInfoList, so the table shows whichever list the browser
 * assigned last.
 */
class FileInfoTableModel extends AbstractTableModel {

    private final FileBrowser browser;

    FileInfoTableModel (FileBrowser browser)
    {
        this.browser = browser;
    }

    public String getColumnName (int col)
    {
        // col must lie within columnNames; there is no check here.
        return FileBrowser.columnNames [col];
    }

    public int getColumnCount ()
    {
        return FileBrowser.columnNames.length;
    }

    public int getRowCount ()
    {
        // Read on each call, so the count always follows the browser's current array.
        return browser.fileInfoList.length;
    }

    public Object getValueAt (int row, int col)
    {
        // Rows shorter than the column count show empty cells instead of throwing.
        if (row < browser.fileInfoList.length && col < browser.fileInfoList [row].length)
            return browser.fileInfoList [row][col];
        return null;
    }
}
