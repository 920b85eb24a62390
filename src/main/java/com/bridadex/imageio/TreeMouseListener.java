/*
 * Turns presses on the metadata panel's tree into calls, sending one click to singleClick and two
 * to doubleClick.
 */
package com.bridadex.imageio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class TreeMouseListener extends MouseAdapter {

  private final ImageMetadataPanel panel;

  TreeMouseListener(ImageMetadataPanel panel) {
    this.panel = panel;
  }

  public void mousePressed(MouseEvent event) {
    int selRow = panel.tree.getRowForLocation(event.getX(), event.getY());
    TreePath selPath = panel.tree.getPathForLocation(event.getX(), event.getY());
    // A row of -1 means the press missed every row, and click counts above two are ignored.
    if (selRow != -1) {
      if (event.getClickCount() == 1) {
        panel.singleClick(selRow, selPath);
      } else if (event.getClickCount() == 2) {
        panel.doubleClick(selRow, selPath);
      }
    }
  }
}
