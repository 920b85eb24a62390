/*
 * Shows an image reader's native metadata for image 0 as a DOM tree beside a two-column attribute
 * table, and showDialog can wrap it in a modal dialog. createUI builds a DefaultMutableTreeNode
 * mirror of the whole DOM and expands every branch, then creates the table, whose model reads this
 * panel's attrList. TreeMouseListener passes clicks to singleClick or doubleClick, which replace
 * attrList with the clicked node's attributes from getNameValue and repaint the table. The reader
 * sits in a static field, so all instances share the last reader given to a constructor.
 */
package com.bridadex.imageio;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.imageio.IIOException;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImageMetadataPanel extends JPanel {

  static ImageReader reader = null;
  String[] columnNames = {"Attribute Name", "Value"};
  /**
   * Rows of name and value for the node last shown; null means the node has no attribute map, and
   * the table then shows no rows.
   */
  volatile String[][] attrList;
  JTable attrTable;
  JTree tree;
  /**
   * Computed by createUI; it stays null if createUI fails before reaching that step, and
   * getPreferredSize then falls back to the layout's size.
   */
  private Dimension prSize;

  public ImageMetadataPanel(ImageReader reader) throws IIOException {
    this.reader = reader;
    createUI();
  }

  public ImageReader getImageReader() {
    return reader;
  }

  protected JTree createTreeView(Node meta) {

    // Each tree node wraps its DOM node in a MetadataNode, whose toString supplies the row label.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new MetadataNode(meta));
    createNodeTree(root);

    tree = new JTree(root);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    // Expands every child path recursively, so the whole tree is open on first display.
    expandNodes(root);
    tree.addMouseListener(new TreeMouseListener(this));
    return tree;
  }

  private void expandNode(TreeNode ti) {
    if (ti == null) {
      throw new IllegalArgumentException("expandNode() : node = null");
    }
    TreePath path = new TreePath(((DefaultMutableTreeNode) ti).getPath());
    expandNode(path);
  }

  /**
   * Expanded paths are collapsed; collapsed ones, which include leaves because JTree never marks a
   * leaf expanded, get their attributes shown in the table.
   */
  final void doubleClick(int row, TreePath tp) {
    if (!tree.isCollapsed(tp)) {
      tree.collapsePath(tp);
    } else {
      expandNode(tp);
    }
  }

  /**
   * Only collapsed paths, which covers leaves, load their attributes; a click on an expanded
   * branch leaves the table unchanged.
   */
  final void singleClick(int row, TreePath tp) {
    if (tree.isCollapsed(tp)) {
      expandNode(tp);
    }
  }

  /**
   * Returns one row per attribute, with the name in cell 0, the value in cell 1 and cell 2 left
   * null, or returns null for nodes without an attribute map, such as text nodes. If reading an
   * attribute throws, the loop stops and the later rows keep null cells.
   */
  public static String[][] getNameValue(Node metaNode) {

    NamedNodeMap attrsList = metaNode.getAttributes();
    if (attrsList == null) {
      return null;
    }
    int nattrs = attrsList.getLength();
    String s[][] = new String[nattrs][3];
    Node node = null;
    for (int i = 0; i < nattrs; i++) {
      try {
        node = attrsList.item(i);
        s[i][0] = node.getNodeName();
        s[i][1] = node.getNodeValue();
      } catch (Exception exc) {
        System.out.println(exc.getMessage());
        break;
      }
    }
    return s;
  }

  private void expandNode(TreePath path) {

    // Only the attribute table changes here; the tree's expansion is left to JTree.
    DefaultMutableTreeNode cNode = (DefaultMutableTreeNode) path.getLastPathComponent();
    displayAttributes(cNode);
  }

  private void displayAttributes(DefaultMutableTreeNode theNode) {
    if (theNode == null) {
      return;
    }

    MetadataNode aNode = (MetadataNode) theNode.getUserObject();
    Node telem = aNode.getNode();
    try {
      attrList = getNameValue(telem);
      // repaint redraws the cells from the new attrList, and revalidate, done only when there are
      // rows, lets the layout pick up the new row count.
      attrTable.repaint();
      if (attrList != null) {
        attrTable.revalidate();
      }
    } catch (Exception e) {
    }
  }

  private void createNewNodes(DefaultMutableTreeNode theNode) {
    if (theNode == null) {
      return;
    }

    MetadataNode aNode = (MetadataNode) theNode.getUserObject();
    Node telem = aNode.getNode();
    try {
      attrList = getNameValue(telem);
      attrTable.repaint();
      if (attrList != null) {
        attrTable.revalidate();
      }
    } catch (Exception e) {
    }

    NodeList nodes = telem.getChildNodes();
    Node new_node = null;

    DefaultMutableTreeNode tnode = null;
    for (int i = 0; i < nodes.getLength(); i++) {
      try {
        new_node = nodes.item(i);

        tnode = new DefaultMutableTreeNode(new MetadataNode(new_node));
        theNode.add(tnode);
      } catch (Exception exp) {
        System.out.println(exp);
        exp.printStackTrace();
      }
    }
  }

  private void expandNodes(DefaultMutableTreeNode theNode) {
    if (theNode == null) {
      return;
    }

    MetadataNode mNode = (MetadataNode) theNode.getUserObject();
    Node node = mNode.getNode();

    // display attributes

    try {

      // attrList is overwritten at each node visited; createUI resets it to the root's attributes
      // afterward.
      attrList = getNameValue(node);
      attrTable.repaint();
    } catch (Exception e) {
    }

    try {
      // expand nodes
      int childs = theNode.getChildCount();
      DefaultMutableTreeNode cNode = null;
      TreePath path = null;

      for (int i = 0; i < childs; i++) {

        cNode = (DefaultMutableTreeNode) theNode.getChildAt(i);

        // expandPath needs the child's full path from the root; recursion then opens that child's
        // descendants, and JTree ignores the paths that end at leaves.
        path = new TreePath(cNode.getPath());
        if (tree != null) {
          tree.expandPath(path);
        }

        expandNodes(cNode);
      }
    } catch (Exception exp) {
      System.out.println(exp);
      exp.printStackTrace();
    }
  }

  private void expandCurrentPath(TreeNode theNode) {

    // expand nodes
    int childs = theNode.getChildCount();
    DefaultMutableTreeNode cNode;
    TreePath path;

    for (int i = 0; i < childs; i++) {

      try {
        cNode = (DefaultMutableTreeNode) theNode.getChildAt(i);

        path = new TreePath(cNode.getPath());
        tree.expandPath(path);

      } catch (Exception exp) {
      }
    }
  }

  /**
   * Mirrors the DOM below theNode into tree nodes depth first, adding each child before descending
   * into it.
   */
  private void createNodeTree(DefaultMutableTreeNode theNode) {
    if (theNode == null) {
      return;
    }

    MetadataNode mNode = (MetadataNode) theNode.getUserObject();
    Node node = mNode.getNode();

    // display attributes
    try {
      // createUI calls this before attrTable exists, so revalidate throws NullPointerException
      // whenever attrList is non-null and the empty catch absorbs it; each visit still overwrites
      // attrList.
      attrList = getNameValue(node);
      if (attrList != null) {
        attrTable.revalidate();
      }

    } catch (Exception e) {
    }

    NodeList children = node.getChildNodes();
    DefaultMutableTreeNode tnode = null;
    Node child_node = null;
    // A child whose wrapping fails is printed and skipped, and its siblings are still added.
    for (int i = 0; i < children.getLength(); i++) {
      try {
        child_node = children.item(i);

        tnode = new DefaultMutableTreeNode(new MetadataNode(child_node));
        theNode.add(tnode);
        createNodeTree(tnode);
      } catch (Exception exp) {
        System.out.println(exp);
        exp.printStackTrace();
      }
    }

  }

  public static TreeNode expandMetadata(Node node, int level) {

    DefaultMutableTreeNode root = new DefaultMutableTreeNode(node.getNodeName());

    NamedNodeMap attrsList = node.getAttributes();
    if (attrsList != null) {

      int nattrs = attrsList.getLength();

      for (int i = 0; i < nattrs; i++) {

        Node temp_node = null;
        try {

          temp_node = attrsList.item(i);
        } catch (Exception exp) {
          System.out.println(exp.getMessage());
          break;
        }
      }

    }

    Node child = node.getFirstChild();
    if (child != null) {
      for (int i = 0; child != null; i++) {

        expandMetadata(child, level + 1);

        child = child.getNextSibling();
      }
    }
    return root;

  }

  public static void extractMetadata(ImageReader reader) throws IIOException {

    try {
      IIOMetadata meta = reader.getImageMetadata(0);
      if (meta == null) {
        System.out.println("meta = null");
      }
      Node metaNode = meta.getAsTree(meta.getNativeMetadataFormatName());
      expandMetadata(metaNode, 0);

    } catch (Exception exp) {
      System.out.println(exp);
    }

  }

  protected JTable createAttributeTable() {

    // The model holds a reference to this panel rather than a copy of the rows, so later attrList
    // changes reach the table.
    AttributeTableModel model = new AttributeTableModel(this);
    JTable table = new JTable(model);
    return table;
  }

  public void createUI() throws IIOException {
    try {
      JPanel jp = new JPanel();

      // Only the first image's metadata, in the reader's native format, is shown; any exception
      // from here on is printed and leaves the panel partly built.
      IIOMetadata meta = reader.getImageMetadata(0);
      if (meta == null) {
        System.out.println("meta = null");
      }
      Node metaNode = meta.getAsTree(meta.getNativeMetadataFormatName());
      tree = createTreeView(metaNode);
      if (tree == null) {
        System.out.println("jtree = null");
      }

      JScrollPane jsp = new JScrollPane(tree);
      jsp.setBorder(BorderFactory.createTitledBorder("Image Metadata"));

      // Tree building leaves attrList holding the last node visited, so it is reset to the root's
      // attributes before the table first reads it.
      attrList = getNameValue(metaNode);
      attrTable = createAttributeTable();
      JScrollPane jtsp = new JScrollPane(attrTable);
      jp.setLayout(new java.awt.GridLayout(1, 2));

      jp.add(jsp);
      jp.add(jtsp);
      jsp.setPreferredSize(new Dimension(300, 400));
      jtsp.setPreferredSize(new Dimension(250, 400));
      jtsp.setBorder(BorderFactory.createTitledBorder("Attributes"));
      // 300 + 250 gives a width of 550 and 400 + 15 a height of 415, which getPreferredSize
      // reports from then on.
      int width = jsp.getPreferredSize().width + jtsp.getPreferredSize().width;
      int height = jsp.getPreferredSize().height + 15;
      prSize = new Dimension(width, height);

      // display in split pane
      JSplitPane jsplp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jsp, jtsp);
      jsplp.setDividerLocation(400);
      jsplp.setDividerSize(3);

      this.setLayout(new GridLayout(1, 1));
      add(jsplp);
    } catch (Exception e) {
      System.out.println(" createUI " + e.getMessage());
    }
  }

  public Dimension getPreferredSize() {
    if (prSize == null) {
      return super.getPreferredSize();
    }
    return prSize;
  }

  public static void showDialog(ImageReader reader, String name) throws IIOException {
    // The dialog is modal and owned by a new Frame that is never shown, so show blocks until Close
    // disposes the dialog, and the owner frame is disposed after that.
    final JDialog dialog = new JDialog(new Frame(), true);
    dialog.setTitle("Image Metadata " + name);
    ImageMetadataPanel panel = new ImageMetadataPanel(reader);
    JButton okButton = new JButton("Close");

    ActionListener listener =
        new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            if (dialog != null) {
              dialog.dispose();
            }
          }
        };

    okButton.addActionListener(listener);
    JScrollPane jsp = new JScrollPane(panel);
    Dimension dim = panel.getPreferredSize();
    int width = dim.width + 50;
    // Example: a 550 x 415 panel asks for 600 wide and 465 plus the button height high; each side
    // is capped at the screen size minus 50, so on a 1024 x 768 screen the width stays 600.
    int height = dim.height + okButton.getPreferredSize().height + 50;
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension scrSize = tk.getScreenSize();
    int w = (width < scrSize.width - 50) ? width : (scrSize.width - 50);
    int h = (height < (scrSize.height - 50)) ? height : (scrSize.height - 50);
    jsp.setPreferredSize(new Dimension(w, h));

    Container cp = dialog.getContentPane();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    cp.setLayout(gbl);
    gbc.weightx = 1.0d;
    // The scroll pane takes all extra space and fills both ways, and REMAINDER ends its row so
    // that the button goes below it.
    gbc.weighty = 1.0d;

    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(1, 1, 1, 1);
    gbc.gridwidth = GridBagConstraints.REMAINDER;

    gbl.setConstraints(jsp, gbc);
    cp.add(jsp);
    gbc.weightx = 1.0d;
    gbc.weighty = 0.01d;

    gbc.fill = GridBagConstraints.NONE;

    gbc.anchor = GridBagConstraints.EAST;
    gbl.setConstraints(okButton, gbc);
    cp.add(okButton);

    dialog.pack();
    dialog.setSize(w, h);
    dialog.show();
    dialog.getOwner().dispose();
  }

  static class MetadataNode {

    Node node;
    String nodeName;
    String nodeValue;

    public MetadataNode(Node node) {
      this.node = node;
    }

    public Node getNode() {
      return node;
    }

    /**
     * JTree uses this as the row label: the node name, followed by two spaces and the value when
     * the DOM node has one, as text nodes do.
     */
    public String toString() {
      String s = node.getNodeName();
      String v = node.getNodeValue();
      if (v == null) {
        return s;
      }
      return s + "  " + v;
    }
  }
}
