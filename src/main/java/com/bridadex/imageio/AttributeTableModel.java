/*
 * Exposes the metadata panel's attrList and column names to a JTable, reading them on every call
 * so that a replaced attrList shows after a repaint.
 */
package com.bridadex.imageio;

import javax.swing.table.AbstractTableModel;

class AttributeTableModel extends AbstractTableModel {

  private final ImageMetadataPanel panel;

  AttributeTableModel(ImageMetadataPanel panel) {
    this.panel = panel;
  }

  public String getColumnName(int col) {
    return panel.columnNames[col];
  }

  public int getColumnCount() {
    return panel.columnNames.length;
  }

  public int getRowCount() {
    if (panel.attrList == null) {
      return 0;
    }
    return panel.attrList.length;
  }

  public Object getValueAt(int row, int col) {
    if (panel.attrList == null) {
      return null;
    }
    // getNameValue builds three-cell rows, wider than the two columns shown; a zero-length
    // attrList fails the row test before attrList[0] is read.
    if (row < panel.attrList.length && col < panel.attrList[0].length) {
      return panel.attrList[row][col];
    }
    return null;
  }
}
