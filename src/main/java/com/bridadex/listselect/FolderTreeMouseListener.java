package com.bridadex.listselect;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Passes presses on a folder tree row to the browser: one click lists the folder, two collapse or
 * expand it. Presses off any row are ignored.
 */
class FolderTreeMouseListener extends MouseAdapter {

    private final FileBrowser browser;
    private final JTree tree;

    FolderTreeMouseListener (FileBrowser browser, JTree tree)
    {
        this.browser = browser;
        this.tree = tree;
    }

    public void mousePressed (MouseEvent event)
    {
        // -1 means the press was off any row.
        int selRow = tree.getRowForLocation (event.getX(), event.getY());
        TreePath selPath = tree.getPathForLocation (event.getX(), event.getY());
        if (selRow != -1)
        {
            // A double press calls singleClick on its first press and then doubleClick; later
            // presses do nothing.
            if (event.getClickCount () == 1)
                browser.singleClick (selRow, selPath);
            else if (event.getClickCount () == 2)
                browser.doubleClick (selRow, selPath);
        }
    }
}
