/*
 * Builds read-only Swing views of what ImageIO has registered and shows each one in a modal
 * dialog. createFormatNamesPanel lists sorted reader and writer format names and MIME types. The
 * reader and writer info panels take a map from ImageIOUtil and pass it through createInfoPanel
 * into ReadersTableModel, which turns every per-plugin HashMap into a table row. The three show
 * methods share one pattern. Each sizes a scroll pane from the panel's preferred size, caps it to
 * the screen and blocks on a modal dialog owned by a new Frame. It then disposes that frame. All
 * panel and dialog methods are static.
 */
package com.bridadex.imageio;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;

public class PluginInfoPanel extends JPanel {
    private Dimension prSize;

    public PluginInfoPanel() throws IIOException {
    }

    /**
     * Each name and MIME array is sorted in place before listing; readers sit in the top half and
     * writers in the bottom half of a two-row grid.
     */
    public static JPanel createFormatNamesPanel() {
	String[] readerFormatNames = ImageIO.getReaderFormatNames();
	Arrays.sort(readerFormatNames);
	JList readerFormatList = new JList(readerFormatNames);
	JScrollPane readerFormatScroller = new JScrollPane(readerFormatList);
	readerFormatScroller.setPreferredSize(new Dimension(200, 300));

	String[] readerMIMETypes = ImageIO.getReaderMIMETypes();
	Arrays.sort(readerMIMETypes);
	JList readerMimeTypeList = new JList(readerMIMETypes);
	JScrollPane readerMimeTypeScroller = new JScrollPane(readerMimeTypeList);
	readerMimeTypeScroller.setPreferredSize(new Dimension(200, 300));

	JPanel readerPanel = new JPanel();

	readerPanel.add(readerFormatScroller);
	readerPanel.add(readerMimeTypeScroller);
	readerPanel.setBorder(BorderFactory.createTitledBorder("Read Formats"));


	String[] writerFormatNames = ImageIO.getWriterFormatNames();
	Arrays.sort(writerFormatNames);
	String[] writerMIMETypes = ImageIO.getWriterMIMETypes();
	Arrays.sort(writerMIMETypes);

	JList writerFormatList = new JList(writerFormatNames);
	JScrollPane writerFormatScroller = new JScrollPane(writerFormatList);
	writerFormatScroller.setPreferredSize(new Dimension(200, 300));

	JList writerMimeTypeList = new JList(writerMIMETypes);
	JScrollPane writerMimeTypeScroller = new JScrollPane(writerMimeTypeList);
	writerMimeTypeScroller.setPreferredSize(new Dimension(200, 300));

	JPanel writerPanel = new JPanel();

	writerPanel.add(writerFormatScroller);
	writerPanel.add(writerMimeTypeScroller);


	writerPanel.setBorder(BorderFactory.createTitledBorder("Write Formats"));
	
	JPanel retpanel = new JPanel(new GridLayout(2, 1));
	retpanel.add(readerPanel);
	retpanel.add(writerPanel);
	
	return retpanel;
	}
	
	
    public static JPanel createReadersInfoPanel() {
	 Map infomap = ImageIOUtil.getReadersPluginInfo();
	 return createInfoPanel(infomap);
	}

    public static JPanel createWritersInfoPanel() {
	 Map infomap = ImageIOUtil.getWritersPluginInfo();
	 return createInfoPanel(infomap);
	}

    /**
     * Expects each map value to be an ArrayList of HashMaps, one per plugin; each list becomes a
     * HashMap[] in arlist, in the map's key order. The model needs at least one HashMap overall
     * and at least six columns, or building it or setting the widths below throws.
     */
    private static JPanel createInfoPanel(Map infomap) {
	 Iterator iter = infomap.keySet().iterator();
	 String[] strarr = new String[infomap.size()];
	 int cnt = 0;
	 ArrayList arlist = new ArrayList();
	 while (iter.hasNext()) {
	   strarr[cnt] = (String)iter.next();
	   ArrayList iiolist = (ArrayList)infomap.get(strarr[cnt]);
	   Object[] objarr = iiolist.toArray();
	   if (objarr == null) {
	     cnt++;
	     continue;
	   }
	   HashMap[] hasharr = new HashMap[objarr.length];
	   for (int i = 0; i < objarr.length; i++) {
	     hasharr[i] = (HashMap)objarr[i];
	   }
	   arlist.add(hasharr);
	   cnt++;
	 }
	 JTable table = new JTable(new ReadersTableModel(arlist));
	 JScrollPane scrollpane = new JScrollPane(table);
	// Rows are made 10 pixels taller, and the scroll height counts one extra row for the header,
	// so 26-pixel rows with 4 rows give 130.
	table.setRowHeight(table.getRowHeight() + 10);
	int rowheight = table.getRowHeight()*(table.getRowCount()+1);
	table.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	// Widths apply to columns 0 to 5, whose order comes from the first row's key order in
	// ReadersTableModel.
	table.getColumnModel().getColumn(0).setPreferredWidth(100);
	 table.getColumnModel().getColumn(1).setPreferredWidth(40);
	 table.getColumnModel().getColumn(2).setPreferredWidth(100);
	 table.getColumnModel().getColumn(3).setPreferredWidth(100);
	 table.getColumnModel().getColumn(4).setPreferredWidth(40);
	 table.getColumnModel().getColumn(5).setPreferredWidth(200);
	 JPanel panel = new JPanel(new GridLayout(1, 1));
	 // Fixed 600-pixel width; the height fits every row plus the header.
	 scrollpane.setPreferredSize(new Dimension(600, rowheight));
	 panel.add(scrollpane);
	 return panel;
	}
	
    /**
     * Shows reader plugin info; blocks until OK disposes the modal dialog, then disposes its
     * hidden owner frame.
     */
    public static void showReadersInfoDialog() throws IIOException {
	final JDialog dialog = new JDialog(new Frame(), true);
	dialog.setTitle("Image Reader Plugin Info");

	JPanel panel = createReadersInfoPanel();

	JButton ok = new JButton("OK");
	ok.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent ae) {
		   if (dialog != null) {
		       dialog.dispose();
		   }
	       }
	   });

	JScrollPane scrollpane = new JScrollPane(panel);
	Dimension d = panel.getPreferredSize();
	// Preferred size plus a 50-pixel margin and the button height, capped at the screen size less
	// 50: on a 1024x768 screen a height of 900 becomes 718.
	int dialogWidth = d.width + 50;
	int dialogHeight = d.height + ok.getPreferredSize().height + 50;
	Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	
	dialogWidth = (dialogWidth < screenDim.width-50) ? dialogWidth : screenDim.width-50;
	dialogHeight = (dialogHeight < screenDim.height-50) ? dialogHeight : screenDim.height-50;
	
	scrollpane.setPreferredSize(new Dimension(dialogWidth, dialogHeight));	
	Container pane = dialog.getContentPane();
	pane.add("Center", scrollpane);
	JPanel bpanel = new JPanel();
	bpanel.add(ok);
	pane.add("South", ok);
	dialog.setSize(dialogWidth, dialogHeight);
	
	dialog.show();
	dialog.getOwner().dispose();
    }

    /**
     * Same layout and sizing as showReadersInfoDialog, over writer plugin info.
     */
    public static void showWritersInfoDialog() throws IIOException {
	final JDialog dialog = new JDialog(new Frame(), true);
	dialog.setTitle("Image Writer Plugin Info");

	JPanel panel = createWritersInfoPanel();

	JButton ok = new JButton("OK");
	ok.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent ae) {
		   if (dialog != null) {
		       dialog.dispose();
		   }
	       }
	   });

	JScrollPane scrollpane = new JScrollPane(panel);
	Dimension d = panel.getPreferredSize();
	int dialogWidth = d.width + 50;
	int dialogHeight = d.height + ok.getPreferredSize().height + 50;
	Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	
	dialogWidth = (dialogWidth < screenDim.width-50) ? dialogWidth : screenDim.width-50;
	dialogHeight = (dialogHeight < screenDim.height-50) ? dialogHeight : screenDim.height-50;
	scrollpane.setPreferredSize(new Dimension(dialogWidth, dialogHeight));	
	
	Container pane = dialog.getContentPane();
	pane.add("Center", scrollpane);
	JPanel bpanel = new JPanel();
	bpanel.add(ok);
	pane.add("South", ok);
	dialog.setSize(dialogWidth, dialogHeight);
	dialog.show();
	dialog.getOwner().dispose();
    }
    
    /**
     * Same pattern again, for the sorted format name and MIME type lists.
     */
    public static void showDialog() throws IIOException {
	final JDialog dialog = new JDialog(new Frame(), true);
	dialog.setTitle("Read and Write Formats");

	JPanel panel = createFormatNamesPanel();

	JButton ok = new JButton("OK");
	ok.addActionListener(new ActionListener() {
	       public void actionPerformed(ActionEvent ae) {
		   if (dialog != null) {
		       dialog.dispose();
		   }
	       }
	   });

	JScrollPane scrollpane = new JScrollPane(panel);
	Dimension d = panel.getPreferredSize();
	int dialogWidth = d.width + 50;
	int dialogHeight = d.height + ok.getPreferredSize().height + 50;
	Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	
	dialogWidth = (dialogWidth < screenDim.width-50) ? dialogWidth : screenDim.width-50;
	dialogHeight = (dialogHeight < screenDim.height-50) ? dialogHeight : screenDim.height-50;
	scrollpane.setPreferredSize(new Dimension(dialogWidth, dialogHeight));	
	
	Container pane = dialog.getContentPane();
	pane.add("Center", scrollpane);
	JPanel bpanel = new JPanel();
	bpanel.add(ok);
	pane.add("South", ok);
	dialog.setSize(dialogWidth, dialogHeight);
	dialog.show();
	dialog.getOwner().dispose();
    }
    
     /**
      * Flattens the list of HashMap arrays into one row per map, across all arrays in order.
      * Column names are the first map's keys in its iteration order, and later maps are read by
      * those keys only. Extra keys are not shown, and missing ones give null cells.
      */
     static class ReadersTableModel extends AbstractTableModel {
	 String[] columnName;
	 HashMap[] map;
	 public ReadersTableModel(ArrayList infoLists) {
	   Object[] objarr = infoLists.toArray();
	   int objarrLen = objarr.length;
	   
	   ArrayList maplist = new ArrayList();
	   for (int i = 0; i < objarrLen; i++) {
	     Map[] hasharr = (Map[])objarr[i];
	     for (int k = 0; k < hasharr.length; k++) {
	       maplist.add(hasharr[k]);   
	     }
	   }
	   objarr = maplist.toArray();
	   objarrLen = objarr.length;
	   map = new HashMap[objarrLen];
	   for (int i = 0; i < objarrLen; i++) {
	      map[i] = (HashMap)objarr[i];
	   }

	   int cnt = 0;
	   // map[0] must exist, so input with no HashMaps at all throws here.
	   Iterator iter = map[0].keySet().iterator();
	   columnName = new String[map[0].size()];
	   while (iter.hasNext()) {
	      columnName[cnt++] = (String)iter.next();
	   }
	 }

	 public String getColumnName(int col) {
	   return columnName[col];
	 }
	 public int getColumnCount() {
	   return columnName.length;
	 }

	 public int getRowCount() {
	   return map.length;
	 }
	 /**
	  * Cells are looked up by key, so the column name alone decides which value appears.
	  */
	 public Object getValueAt(int row, int col) {
	   return map[row].get(columnName[col]);
	 }
   }

	
}
