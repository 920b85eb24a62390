/*
 * Shows a folder tree on the left and a table of the current folder's files on the right, with a
 * folder path field, a comma-separated extension filter, and root, sort, multi-select and details
 * controls plus up, back, new-folder and refresh buttons. Navigation runs through updateTreeView
 * and updateFileBrowser: createTreeNode reuses or builds the chain of nodes for a path, and
 * expandNode turns a TreePath back into a path string, lists and filters that folder and adds
 * missing sub-folder nodes. Listing also refills fileInfoList, the rows the table shows, and
 * changes curDir, which later steps resolve names against. dirStack keeps earlier folders for
 * Back, and state changes and messages go out as bean property-change events.
 */
package com.bridadex.listselect;

import com.bridadex.events.ListSelectEvent;
import com.bridadex.events.ListSelectListener;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ImageProducer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 *  This is a simple implementation of a file browser. The object can be
 *  instantiated as a bean or plugged into an applet.  
 */

public class FileBrowser extends JPanel
{
    /**
     * Property names handed to firePropertyChange; property-change listeners on this panel tell
     * the events apart by these strings, not by the constant names.
     */
    public static final String ROOT_EVENT ="root";
    public static final String CURRENT_DIR_EVENT ="currentDir";
    public static final String FILTER_STRING_EVENT ="filterString";
    public static final String SELECTED_FILE_LIST_EVENT ="selecteFileList";
    public static final String MULTI_SELECT_EVENT ="multiSelect";
    public static final String SORT_MODE_EVENT ="sortMode";
    public static final String MESSAGE_EVENT ="message";
    public static final String ERROR_MESSAGE_EVENT ="erroMessage";

    /**
     * The sort comparator in sortFileList switches on these two values; the sort listener reaches
     * them through sortModes.
     */
    public static final int SORT_BY_DATE = 2;
    public static final int SORT_BY_ALPHA = 1;

    /**
     * sortModes and sortModesString are parallel: sortBox lists the strings in order and its
     * listener maps the chosen index back through sortModes, so index 0 "Alpha" gives
     * SORT_BY_ALPHA (1) and index 1 "Date" gives SORT_BY_DATE (2).
     */
    protected static final int [] sortModes = new int [] 
	{ SORT_BY_ALPHA, SORT_BY_DATE };

    protected static String [] sortModesString = new String [] 
	{ "Alpha", "Date" };

    /**
     * Every row of fileInfoList has this many entries: 0 is the file name, 1 the size text, 2 the
     * date text.
     */
    public static final String [] columnNames = new String [] 
    { "File", "Size", "Date" };

    protected int currentSortMode = SORT_BY_ALPHA;
    protected boolean multiSelect = false;
    protected boolean details = true;

    protected String [] fileList = null;
    /**
     * Starts as an empty array, so getSelectedFileList returns an array even before anything sets
     * a selection.
     */
    protected String [] selectedFileList = new String[0];
    protected JTree tree;
    /**
     * Path text of the folder most recently listed or entered; listFilteredFiles, expandNode and
     * pushDir overwrite it, and createTreeNode and the sort resolve bare file names against it.
     */
    protected String curDir= ".";
    protected transient File currentRoot;
    protected String currentRootStr;
    /**
     * Folder most recently passed to pushDir; the next push moves it onto dirStack, so the stack
     * holds the folders visited before the current one.
     */
    protected String lastDirStr = null;
    protected transient File currentDir;
    protected transient File lastDir;
    /**
     * Appended by expandNode after each path component that does not already end with
     * File.separator.
     */
    protected char separator = File.separatorChar;
    protected JTextField dirField;
    protected JTextField filterField;
    protected JButton newButton;
    protected JButton upButton;
    protected JButton refreshButton;
    protected JButton backButton;

    /**
     * filterString is the text as given; fString holds its trimmed comma-separated tokens, which
     * listing actually uses, and an empty fString means no filtering.
     */
    protected String filterString = "";
    protected String [] fString = new String[0];


    protected JScrollPane treeView;
    /**
     * Targets of fireListSelectEvent; transient, so serialization leaves it out.
     */
    private transient  Vector listSelListeners = new Vector();

    /**
     * Selection mode clickToLoad gives the new table; setMultiSelectSelected later changes the
     * table's selection model directly without touching this field.
     */
    protected int selectionMode = ListSelectionModel.SINGLE_SELECTION;

    // row, column
    protected String fileInfoList [][] = new String [0] [columnNames.length];
    /**
     * Built by createFileInfoTable around a FileInfoTableModel that is handed this panel;
     * updateFileInfoTable sizes it from the number of rows in fileInfoList.
     */
    protected JTable fileInfoTable;

    /**
     * Filled from File.listRoots; rootBox gets the same entries in the same order, so a combo
     * index indexes this array directly.
     */
    protected transient File roots[];
    protected JComboBox rootBox;
    protected JComboBox sortBox;
    protected JCheckBox multiSelectBox;
    protected JCheckBox detailsBox;
    protected JScrollPane jsp;

    /**
     * Path and node most recently expanded by expandNode; createTreeNode starts from currentNode's
     * root to decide whether the existing tree can be reused.
     */
    protected TreePath currentPath = null;
    protected DefaultMutableTreeNode currentNode = null;
    /**
     * History for the Back button: pushDir appends to the end and popDir removes from the end,
     * both while holding the list's lock.
     */
    protected LinkedList dirStack = new LinkedList();
    /**
     * Column count for the text fields here and in the NewFolder window.
     */
    protected int fieldWidth = 10;
    /**
     * Hold the size and date columns while details are hidden, so setDetailsSelected can add them
     * back.
     */
    private TableColumn sizeColumn, dateColumn;

    public FileBrowser ()
    {
        super();

        try
        {
           // default current directory
           String userdir = System.getProperty("user.dir");
           // Starts at the JVM working directory, taken from the user.dir property.
           currentDir = new File(userdir);
           String absPath = currentDir.getAbsolutePath();
           // getRoot keeps the text up to the first separator, e.g. "/home/u" gives "/" and
           // "C:\work" gives "C:\"; createUI uses it to preselect the matching rootBox entry.
           currentRootStr = getRoot(absPath);
           curDir = absPath;
           // put current dir on stack
           pushDir(curDir);

           // The tree icons go into UIManager before createUI builds the JTree, so the new tree
           // picks them up; these defaults apply to any JTree created afterwards in the same
           // application.
           roots = File.listRoots(); // roots on client computer
           UIManager.put("Tree.collapsedIcon", new javax.swing.ImageIcon(
                         loadFromJar("icons/collapsed.gif")));

           UIManager.put("Tree.expandedIcon", new javax.swing.ImageIcon(
                         loadFromJar("icons/expanded.gif")));

           Image folderIcon = loadFromJar("icons/folder.gif");
           UIManager.put("Tree.leafIcon", 
                         new javax.swing.ImageIcon(folderIcon));

           UIManager.put("Tree.openIcon", new javax.swing.ImageIcon(
                         loadFromJar("icons/open.gif")));

           UIManager.put("Tree.closedIcon", new javax.swing.ImageIcon(
                         loadFromJar("icons/close.gif")));

        } catch (Exception e) 
        {
        } finally
        {
           // Runs even when the setup above throws, because the empty catch swallows the failure,
           // so the panel is still built.
           createUI ();
        }
    }

    /**
     * Looks the resource up through this class's class loader and turns the URL's content, cast to
     * ImageProducer, into an Image. A missing resource gives null and a message event; any
     * exception, including a failed cast, gives null and an error message event.
     */
    public Image loadFromJar(String filename)
    {
        Image image = null;
        java.net.URL url;
        ClassLoader loader = getClass().getClassLoader();

        try 
        {
            url = loader.getResource (filename);

            if (url != null) {
                ImageProducer imageProducer = (ImageProducer) url.getContent();
                image = Toolkit.getDefaultToolkit().createImage(imageProducer);
            } else {
                setMessage(filename + " image file not found in the jar");
            }
        } catch (Exception ex) {
            setErrorMessage(filename + " can't load image");
            image = null;
        } 
        return image;

    }
    /**
     * Same steps as loadFromJar, but the lookup goes through the system class loader instead of
     * this class's loader.
     */
    private Image readImageFile(String filename)
    {
        Image image = null;

        java.net.URL url;

        try 
        {
            url = ClassLoader.getSystemResource(filename);

            if (url != null) {
                ImageProducer imageProducer = (ImageProducer) url.getContent();
                image = Toolkit.getDefaultToolkit().createImage(imageProducer);
            } else {
                setMessage(filename + " image file not found");
            }
        } catch (Exception ex) {
            setErrorMessage(filename + " can't load image");
            image = null;
        } 
        return image;
    }

  // --------------------------------- Properties ------------------------------------
  public void setPath(File path)
  {
     // Replaces currentDir only: no CURRENT_DIR_EVENT is fired and nothing is listed again, unlike
     // setCurrentDir.
     currentDir = path;
  }

  public File getPath()
  {
      return currentDir;
  }

  /**
   *  Current root
   */
  protected void setRoot(File root)
  {
      // ROOT_EVENT carries the old and new File; firePropertyChange sends nothing when both are
      // equal and non-null.
      File oldvalue = currentRoot;
      this.currentRoot = root;
      firePropertyChange(ROOT_EVENT, oldvalue, currentRoot);
  }

  public  File getRoot()
  {
      return currentRoot;
  }


  /**
   *  Current directory
   */
  protected void setCurrentDir(File currentDir)
  {
      // NewFolder windows listen for this event to keep their folder field current; an unchanged,
      // equal File fires nothing.
      File oldvalue = this.currentDir;
      this.currentDir = currentDir;
      firePropertyChange(CURRENT_DIR_EVENT, oldvalue, currentDir);
  }

  public File getCurrentDir()
  {
      return currentDir;
  }

    /**
     *  Filters only files with the given filename extensions.
     *  Pass in empty string if you want no filtering.
     */
  public void setFilterString(String filterString)
  {
    // The order is field text, then parsing and listing again, then the event, so listeners see a
    // tree and table already filtered by the new string; filterField must exist, which the
    // constructor ensures by always calling createUI.
    String oldvalue = this.filterString;
    this.filterString = filterString;
    filterField.setText(this.filterString);
    updateFilterString(this.filterString);
    firePropertyChange(FILTER_STRING_EVENT, oldvalue, filterString);
  }

  public String getFilterString()
  {
      return filterString;
  }


  /**
   *  The the selected file or files
   */
  protected void setSelectedFileList(String List[])
  {
    String oldvalue [] = this.selectedFileList;

    this.selectedFileList = List;

    firePropertyChange(SELECTED_FILE_LIST_EVENT, oldvalue, List);
  }

  public String [] getSelectedFileList()
  {
      return selectedFileList;
  }

  /**
   * Maps the selected table rows to their names in column 0 of fileInfoList, e.g. rows {0, 2} give
   * the names of rows 0 and 2. A null or out-of-range failure stops the loop and returns the array
   * as filled so far, which may be the initial empty one.
   */
  final String [] generateSelectedFileList()
  {
     String [] fileList = new String [0];
     try {
	int rows [] = fileInfoTable.getSelectedRows ();
	if (rows == null) return null;
	fileList = new String [rows.length];

	for (int i=0; i < rows.length; ++i)
	{
	  fileList [i] = fileInfoList [rows[i]][0];
	}
     } catch (NullPointerException e){
     } catch (ArrayIndexOutOfBoundsException e){
     }
     return fileList;
  }


  public void setMultiSelectSelected(boolean isMultiSelect)
  {
    boolean oldvalue = multiSelect;

    this.multiSelect = isMultiSelect;

    // Switching the selection model's mode changes how the table lets rows be picked; the Boolean
    // wrappers are needed because firePropertyChange takes objects here.
    ListSelectionModel selModel = fileInfoTable.getSelectionModel ();
     if (isMultiSelect)
     {
     selModel.setSelectionMode ( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
     }
     else
     {
     selModel.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION);
     }
     firePropertyChange(MULTI_SELECT_EVENT, new Boolean(oldvalue), new Boolean (isMultiSelect));
  }



  public boolean getMultiSelectSelected()
  {
      return multiSelect;
  }

  public void setDetailsSelected(boolean showDetails)
  {
     details = showDetails;

     // addColumn appends at the end, and size is added before date, so restored columns come back
     // after File in their original order.
     if (showDetails)
     {
	if (sizeColumn != null)
	  fileInfoTable.addColumn(sizeColumn);

	if (dateColumn != null)
	  fileInfoTable.addColumn(dateColumn);
     }
     else
     {
       // This stores the size and date columns so that re-enabling details can add them back. The
       // indices assume both columns are currently visible. Unchecking twice in a row would fetch
       // other columns or throw.
       sizeColumn = fileInfoTable.getColumnModel().getColumn(1);
       dateColumn = fileInfoTable.getColumnModel().getColumn(2);

       // Remove size and date columns
       fileInfoTable.removeColumn (sizeColumn);
       fileInfoTable.removeColumn (dateColumn);
     }
     fileInfoTable.repaint ();
  }

  public boolean getDetailsSelected()
  {
      return details;
  }

  /**
   *  Sort the file list by alpha or time
   */
  public void setSortMode(int mode)
  {
      // Only records the mode and fires the event; the sort box listener re-sorts fileInfoList
      // right after calling this.
      int oldvalue = currentSortMode;
      this.currentSortMode = mode;
      firePropertyChange(SORT_MODE_EVENT, new Integer(oldvalue), 
			 new Integer(mode));
  }
  public int getSortMode()
  {
      return currentSortMode;
  }


  public void setMessage(String s)
  {
      // The old value is always null, so every call fires, even when the same text repeats.
      firePropertyChange(MESSAGE_EVENT, null, s);
  }

  public void setErrorMessage(String s)
  {
      firePropertyChange(ERROR_MESSAGE_EVENT, null, s);
  }



    private void setCurrentDirStr(String dir){curDir = dir;}
    private String getCurrentDirStr(){return curDir;}

    //
    // Refresh the file browser but keep current selections
    //

    public void refresh()
    {
	// Expands currentPath again, which lists the folder once more and adds nodes for new
	// sub-folders; existing nodes are not removed. Nothing happens until expandNode has set
	// currentPath.
	if (currentPath != null)
        {
	    updateFileBrowser (currentPath);
        }
    }



  // Create a file browser/tree view
  public void createUI () 
  {
    // Builds the controls and lays them out in rows: sort panel, filter row, folder row, buttons,
    // then a split pane of tree and table. The tree is built before fileInfoTable exists, so
    // updateFileInfoTable returns early during that build, and listeners are attached last, so
    // setting the initial root selection fires none of them.
    JPanel contPanel = new JPanel ();
    JPanel filterPanel = new JPanel ();

    JLabel dirLabel = new JLabel ("Folder", SwingConstants.RIGHT);
    dirField = new JTextField (fieldWidth);
    String curdir = getCurrentDirStr ();

    if (curdir != null)
      dirField.setText (curdir);

    JPanel filterlabelPanel = new JPanel ();
    JLabel filterLabel = new JLabel ("Filter", SwingConstants.RIGHT);
    filterField = new JTextField (fieldWidth);
    filterField.setText (filterString);

    filterlabelPanel.add (filterLabel);
    filterlabelPanel.add (filterField);

    multiSelectBox = new JCheckBox ("Multi Sel", multiSelect);
    detailsBox = new JCheckBox ("Details", details);

    sortBox = new JComboBox ();

    for (int i=0; i < sortModes.length; ++i)
       sortBox.addItem (sortModesString [i]);

    upButton = new JButton("^");
    upButton.setToolTipText ("Up one level");
    backButton = new JButton("<");
    backButton.setToolTipText ("Back");
    newButton = new JButton("New");
    newButton.setToolTipText ("Create new folder");
    refreshButton = new JButton("Refresh");
    refreshButton.setToolTipText ("Refresh");

    rootBox = new JComboBox ();

    for (int i=0; i < roots.length; ++i)
    {
      String root = roots[i].getPath();
      rootBox.addItem (root);

      // equalsIgnoreCase lets "c:\" match "C:\"; currentRoot is set directly here, so no
      // ROOT_EVENT fires for the initial root.
      if ((currentRootStr != null) && currentRootStr.equalsIgnoreCase (root))
      {
         rootBox.setSelectedIndex (i);
         currentRoot = new File(root);
      }
    }

    // Lists curDir, builds the node chain for it and selects its last node; this also sets
    // currentNode, which later filter and up actions need.
    tree = createTreeView (getCurrentDirStr ());

    treeView = new JScrollPane (tree);
    treeView.setPreferredSize (new   Dimension(150, 600));
    treeView.setBackground (Color.gray);

    JPanel buttonPanel = new JPanel ();

    // One row: rootBox and the up, back and new buttons each take a cell, and REMAINDER on the
    // refresh button ends the row.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    buttonPanel.setLayout(gridbag);
    c.weightx = 0.0;
    c.weighty = 1.0; 
    c.anchor = GridBagConstraints.WEST; 

    gridbag.setConstraints (rootBox, c);
    buttonPanel.add (rootBox);

    c.weightx = 0.0;
    c.weighty = 1.0; 

    gridbag.setConstraints (upButton, c);
    buttonPanel.add (upButton);

    gridbag.setConstraints (backButton, c);
    buttonPanel.add (backButton);

    gridbag.setConstraints (newButton, c);
    buttonPanel.add (newButton);

    c.gridwidth = GridBagConstraints.REMAINDER;; //end row
    gridbag.setConstraints (refreshButton, c);
    buttonPanel.add (refreshButton);

    JPanel sortPanel = new JPanel ();
    GridBagLayout sortbag = new GridBagLayout();
    GridBagConstraints sortc = new GridBagConstraints();

    sortPanel.setLayout(sortbag);
    sortc.weightx = 0.0;
    sortc.weighty = 0.0; 
    sortc.anchor = GridBagConstraints.WEST; 
    JLabel sortLabel = new JLabel ("Sort ", SwingConstants.RIGHT);

    sortbag.setConstraints (sortLabel, sortc);
    sortPanel.add (sortLabel);

    sortbag.setConstraints (sortBox, sortc);
    sortPanel.add (sortBox);

    sortbag.setConstraints (multiSelectBox, sortc);
    sortPanel.add (multiSelectBox);

    sortc.gridwidth = GridBagConstraints.REMAINDER;; //end row
    sortbag.setConstraints (detailsBox, sortc);
    sortPanel.add (detailsBox);



    GridBagLayout gridbag2 = new GridBagLayout();
    GridBagConstraints c3 = new GridBagConstraints();

    // REMAINDER ends each row: sortPanel alone, filter label and field, folder label and field,
    // the button panel, then the split pane, whose weighty of 8 takes nearly all of the extra
    // height.
    this.setLayout(gridbag2);

    c3.weightx = 1.0;  // request a wider component
    c3.weighty = 0.0; 
    c3.fill = GridBagConstraints.BOTH;
    c3.insets = new Insets(1,1,1,1);

    c3.weightx = 9.0;  // request a wider component
    c3.weighty = 0.0; 
    c3.gridwidth = GridBagConstraints.REMAINDER;; //end row
    c3.anchor = GridBagConstraints.WEST; 
    gridbag2.setConstraints (sortPanel, c3);
    this.add (sortPanel);

    c3.gridwidth = 1;
    c3.weightx = 0.0;
    c3.weighty = 0.0;
    gridbag2.setConstraints (filterLabel, c3);
    this.add (filterLabel);


    c3.gridwidth = GridBagConstraints.REMAINDER;; //end row
    c3.weightx = 9.0;
    c3.weighty = 0.0;
    gridbag2.setConstraints (filterField, c3);
    this.add (filterField);

    c3.insets = new Insets(1,1,1,1);

    c3.gridwidth = 1;
    c3.weightx = 1.0;  // request a wider component
    c3.weighty = 0.0; 
    gridbag2.setConstraints (dirLabel, c3);
    this.add (dirLabel);


    c3.insets = new Insets(1,1,1,1);

    c3.weightx = 9.0;  // request a wider component
    c3.weighty = 0.0; 
    c3.gridwidth = GridBagConstraints.REMAINDER;; //end row
    gridbag2.setConstraints (dirField, c3);
    this.add (dirField);

    // gridwidth is still REMAINDER from the folder field, so the button panel gets a row of its
    // own.
    c3.weightx = 0.0;
    c3.weighty = 0.0; 
    c3.anchor = GridBagConstraints.WEST; 

    gridbag2.setConstraints (buttonPanel, c3);
    this.add (buttonPanel);

    c3.fill = GridBagConstraints.BOTH;
    c3.weightx = 1.0;  // request a wider component
    c3.weighty = 8.0;  // request a taller component

    // clickToLoad sets the initial single-row selection mode and adds the table's mouse listener.
    fileInfoTable = createFileInfoTable ();
    clickToLoad (fileInfoTable);

    jsp = new JScrollPane(fileInfoTable);
    jsp.setPreferredSize (new Dimension(40, 600));
    JSplitPane sp = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, treeView, jsp);
    gridbag2.setConstraints (sp, c3);
    this.add (sp);
    // A proportional location: 0.4 of the split pane's width goes to the tree.
    sp.setDividerLocation (.4);
    sp.setDividerSize (3);

    // Attached only after every control exists, since each listener refers to several of them.
    handleEvents ();
    this.revalidate ();
  }

  private void handleEvents ()
  {
    /// handle event for filter text field
    filterField.addActionListener (new ActionListener () {
       public void  actionPerformed (ActionEvent e)
       {
	  // Enter in the filter field parses the text and lists again; unlike setFilterString it
	  // neither stores filterString nor fires FILTER_STRING_EVENT.
	  String filstr = ((JTextField)e.getSource()).getText ();
	  if (filstr == null ) return;
          updateFilterString (filstr);
       }
     });


    // user entered dir name, look at file manager
    dirField.addActionListener (new ActionListener () {
          public void  actionPerformed (ActionEvent e){
            // Only a path that exists is shown; pushDir runs first, so the folder being left goes
            // onto dirStack.
            String dir =  ((JTextField)e.getSource()).getText ();
            if ((dir != null) && (dir.length() > 0))
            {
              File file = new File (dir);

              if (file.exists ())
              {
                 pushDir (dir);
                 updateTreeView (dir);
              }
              else
              {
                setMessage (dir + " doesn't exist");
              }
            }
          }
    });

    // up one level button, listener
    upButton.addActionListener (new ActionListener () {
       public void actionPerformed(ActionEvent e){
         try
         {
             // At the tree's root the parent is null, so building the path throws and the catch
             // below reports it as an error message.
             if (currentNode != null)
             {
                 TreeNode nextNode = currentNode.getParent ();
		 TreePath newpath= 
		   new TreePath (((DefaultMutableTreeNode)nextNode).getPath());

                 tree.setSelectionPath (newpath); 
                 tree.scrollPathToVisible (newpath);
                 // updateFileBrowser returns the rebuilt path text, ending in a separator, and
                 // pushDir records it as the current folder.
                 String currentDir = updateFileBrowser (newpath);
                 pushDir (currentDir); // push dir on stack
         } else {
             setErrorMessage ("Up button click: No more levels"); 
         }

         }catch (Exception ex){
             setErrorMessage ("Up button click: " + ex.getMessage()); 
         }
     }});

   // back button listener
   backButton.addActionListener (new ActionListener () {
     public void actionPerformed(ActionEvent e) {
         try
         {
	    // Back does not push. After visiting A, B and C the stack is [A, B]: the first Back shows
	    // B, the second shows A, and the third finds the stack empty and reports an error.
	    String prevDir = popDir ();
            if  ((prevDir != null) && (prevDir.length() > 0))
            {
                updateTreeView (prevDir);
            } 
		else 
	    {
		setErrorMessage ("Back button: No directories " + 
				 " in the stack"); 
	    }
         } 
	 catch (Exception ex)
	 {
             setErrorMessage ("Back button: " + ex.getMessage()); 
         }
      }
    });

   // create new folder button
   newButton.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e)
      {
	 // The window opens from its constructor; registering it as a listener keeps its folder field
	 // in step with CURRENT_DIR_EVENT.
	 NewFolder f = new NewFolder ();
         addPropertyChangeListener (f);
      } 
   });

   // refresh  button listener
   refreshButton.addActionListener (new ActionListener () {
    public void actionPerformed(ActionEvent e) {
        refresh ();
       }
     });

     // root box listener
     rootBox.addItemListener (new ItemListener () {
	public void itemStateChanged  (ItemEvent e)
	{
        // A JComboBox sends item events for both the deselected and the selected entry and also an
        // action event; each handler reads getSelectedIndex, so all of them act on the new root,
        // and only this one pushes it on the stack.
        JComboBox comb = (JComboBox) e.getSource ();
        File root = roots [comb.getSelectedIndex ()];
        setRoot (root);
        try
        {
	  String rootdir = root.getPath();

          if ((rootdir != null) && (rootdir.length() > 0) )
          {
	       pushDir (rootdir);
	       updateTreeView (rootdir);
          }
        }
        catch (Exception ex)
        {
          setErrorMessage ("root box click: " + ex.getMessage());
        }
      }
    });

   // Shows the selected root without a push; the index is valid for roots because rootBox was
   // filled from it in order.
   rootBox.addActionListener (new ActionListener () {
	public void actionPerformed  (ActionEvent e)
	{
         JComboBox comb = (JComboBox) e.getSource ();
         File root = roots [comb.getSelectedIndex ()];
         setRoot (root);
         try
         {
	   String rootdir = root.getPath();
           updateTreeView (rootdir);
         }
         catch (Exception ex)
         {
            setErrorMessage ("root box click: " + ex.getMessage());
          }
      }
    });

  // sort listener
  sortBox.addActionListener (new ActionListener () {
	public void actionPerformed  (ActionEvent e)
	{
           JComboBox comb = (JComboBox) e.getSource ();
	   // The combo index maps through sortModes to the sort constant before the existing rows are
	   // sorted again.
	   setSortMode (sortModes [comb.getSelectedIndex ()]);
           try
           {
              // The sort reads each file's date from disk again through curDir, so rows whose date
              // column already holds formatted text sort correctly.
              fileInfoList = sortFileList 
		(getCurrentDirStr(), fileInfoList, currentSortMode);
              fileInfoTable.repaint ();
           }
           catch (Exception ex)
           {
             setErrorMessage ("sort box click: " + ex.getMessage());
           }
        }
   });

   // multi select listener
   multiSelectBox.addActionListener (new ActionListener () {
	public void actionPerformed  (ActionEvent e)
	{
           JCheckBox visbox = (JCheckBox)e.getSource();

           try
           {
              boolean multi = visbox.isSelected ();
              setMultiSelectSelected (multi);
            }
           catch (Exception ex)
           {
             setErrorMessage ("multi select box click: " + ex.getMessage());
	   }
        }
   });

   // details listener
   detailsBox.addActionListener (new ActionListener () {
      public void actionPerformed  (ActionEvent e)
      {
	 JCheckBox d = (JCheckBox)e.getSource();

	 try
	 {
	    boolean isdetails = d.isSelected ();
	    setDetailsSelected (isdetails);
	 }
	 catch (Exception ex)
	 {
           setErrorMessage ("details box click: " + ex.getMessage());
	 }
       }
    });
  }



  protected void updateFilterString (String filstr)
  {
    // Splits on commas and trims each token, e.g. "txt, .java" gives {"txt", ".java"}; empty
    // tokens between commas are skipped, so "" gives no tokens and turns filtering off. A token
    // that is only spaces trims to "", which every name ends with, so it matches all files.
    StringTokenizer st = new StringTokenizer (filstr, ",");
    fString = new String [st.countTokens ()];
    int indx = 0;

    while (st.hasMoreTokens ())
    {
	String tok = st.nextToken ();
	tok = tok.trim ();
	fString [indx++] = tok;
    }
    updateTreeView (currentNode);
    treeView.revalidate ();
    this.revalidate ();
  }


    // create file browser/directory 

    protected JTree createTreeView (String dir)
    {
	JTree ftree;

	// Listing first also sets curDir to dir, which createTreeNode then uses to decide which names
	// are folders.
	String flist [] = listFilteredFiles (dir, fString);
	String pathArray [] = parse (dir);

	TreeNode path [] = createTreeNode (pathArray, flist);

	if ((path == null) || (path.length == 0))
	  ftree = new JTree ();
	else 
        { 
	    if (path != null)
	    {
		ftree = new JTree (path [0]);
	    } 
	    else 
	    {
		ftree = new JTree ();
	    }
	}

	// When the chain is built fresh, each level has one child, so rows 0 to length-1 are exactly
	// the chain's nodes and expanding them opens it down to the folder.
	for (int i=0; i< path.length; i++)
	{
	  ftree.expandRow (i);
	}
	ftree.getSelectionModel().setSelectionMode 
	  (TreeSelectionModel.SINGLE_TREE_SELECTION);

	// doubleClick collapses or expands, so the tree's own double-click toggle must not undo it
	ftree.setToggleClickCount (0);
	ftree.addMouseListener(new FolderTreeMouseListener(this, ftree));

	// ftree is not yet stored in the tree field, so updateTreeView skips its selection and
	// scrolling steps on this first call.
	currentNode = (DefaultMutableTreeNode) path [ path.length -1];
        updateTreeView (currentNode);
	return ftree;
    }

    protected void updateTreeView (String dir)
    {
	// Listing must come before createTreeNode, because it sets curDir and fileInfoList for the new
	// folder.
	String flist [] = listFilteredFiles (dir, fString);
	String pathArray [] = parse (dir);

	if (tree == null)
	{
           tree = createTreeView (dir);
        }
        // With the same root name the existing nodes are reused and only missing ones are added;
        // setRoot then tells the tree its whole structure changed.
        TreeNode path [] = createTreeNode (pathArray, flist);

        ((DefaultTreeModel) tree.getModel ()).setRoot (path [0]);
        currentNode = (DefaultMutableTreeNode) path [ path.length -1];
        updateTreeView (currentNode);
    }



    protected void updateTreeView (TreeNode curNode)
    {
        if (curNode == null) 
        {
           throw new IllegalArgumentException ("updateTreeView(): curNode = null");
        }

	// Selects and scrolls to the node before listing it; throws on null instead of silently
	// keeping the old view.
	TreePath newpath= 
	    new TreePath (((DefaultMutableTreeNode)curNode).getPath());

        if (tree != null)
        { 
           tree.setSelectionPath (newpath);
           tree.scrollPathToVisible (newpath);
        }
        updateFileBrowser (newpath);
    }

    /**
     * Converts the node to its path from the root and defers to the TreePath version.
     */
    private String updateFileBrowser (TreeNode curNode)
    {
        if (curNode == null) 
        {
           throw new IllegalArgumentException ("updateFileBrowser() : node = null");
        }
        return updateFileBrowser (new TreePath (((DefaultMutableTreeNode)curNode).getPath()));
    } 


    private String updateFileBrowser (TreePath selpath) 
    {
        if (selpath == null) 
        {
           throw new IllegalArgumentException ("updateFileBrowser() : selpath = null");
        }
        // expandNode returns the folder path text, or null for an empty path; that text goes into
        // dirField and becomes currentDir.
        String expandedNode = expandNode (selpath);

	if (expandedNode != null)
	{
	    try 
            {
               // setCurrentDir fires CURRENT_DIR_EVENT, which open NewFolder windows show.
               dirField.setText (expandedNode);
               setCurrentDir (new File (expandedNode));
            } catch (Exception e)
            {
               setMessage (expandedNode + " doesn't exist");
            }
        }

        if (tree != null)
        {
	    // Expanding makes any nodes that createNewNodes just added visible.
	    tree.expandPath (selpath);
        }

	updateFileInfoTable (); 
        return expandedNode;
    }

    private void updateFileInfoTable () 
    {
       // Returns early during the first tree build, before the table and its scroll pane exist.
       // The preferred height is row height times row count, e.g. 16 px rows and 20 files give 320
       // px; the selection is cleared because row indices now refer to the new list.
       if (( fileInfoTable == null ) || ( jsp == null)) return;
       // Put row size in pixels
       fileInfoTable.setPreferredSize (new Dimension(30, fileInfoTable.getRowHeight () * fileInfoList.length));
       fileInfoTable.revalidate ();
       jsp.revalidate ();
       fileInfoTable.clearSelection ();
       fileInfoTable.repaint ();
    }

    public static String [] parse (String dir)
    {
        // Splits on the separator and skips empty pieces, so "/usr//lib" gives {"/", "usr", "lib"}
        // and "C:\work" on Windows gives {"C:", "work"}.
        StringTokenizer st = new StringTokenizer (dir, File.separator);
        // an absolute path keeps its root separator as the first element
        boolean absolute = dir.startsWith (File.separator);

        // An extra slot holds the leading separator of an absolute path; an empty dir gives an
        // empty array.
        String [] path = new String [st.countTokens () + (absolute ? 1 : 0)];

	int i = 0;
	if (absolute) path [i++] = File.separator;
	while (st.hasMoreTokens ())
	    path [i++] = st.nextToken ();

	return path;
    }


    // create a path for this tree
    private TreeNode [] createTreeNode (String [] pathArray, 
					String [] flist)
    {
       // Walks pathArray from the root, reusing existing nodes where names match and creating the
       // rest, then adds a node for each listed sub-folder. It returns the nodes from root to the
       // folder, e.g. a tree "/" > "home" > "x" and path "/home/y" reuses "/" and "home" and adds
       // "y".
       DefaultMutableTreeNode root= null;
       DefaultMutableTreeNode child = null;
       DefaultMutableTreeNode last = null;
       boolean found = false;

       // currentNode's root is the existing tree's root; a different first component starts a new
       // tree, which replaces the old one when the caller sets the model's root.
       if (currentNode != null)
       {
	  root = (DefaultMutableTreeNode) currentNode.getRoot ();
	  String rootName = (String) root.getUserObject ();

	  // pathArray[0] is the root: the prefix before the first separator, or on Unix the "/" that
	  // parse() keeps for an absolute path.
	  if (rootName.equals (pathArray [0]))
	      found = true;
	  else 
	      root = new DefaultMutableTreeNode (pathArray [0]);
       }
       else
       {
	  root = new DefaultMutableTreeNode (pathArray [0]);
       }

       last = root;

       // Once one level finds no matching child, found stays false and every deeper level is
       // created new.
       for (int j=1; j < pathArray.length; j++)
       {

	  try {
	     // Only the first level with no match creates a child here; the else branch creates every
	     // deeper one.
	     if (found) 
	     {
		found = false;
		int chnum = last.getChildCount ();
		for (int i=0; i < chnum; i++)
		{
		    child = (DefaultMutableTreeNode) last.getChildAt (i);

		    if (((String) child.getUserObject ()).equals (pathArray[j]))
		    {
			found = true;
			break;
		    }
		}

		/// create a new node
		if (!found)
		{
		    child = new DefaultMutableTreeNode (pathArray [j]);
		    last.add (child);
		}
	     } else  {
		    child = new DefaultMutableTreeNode (pathArray [j]);
		    last.add (child);
	      }

	     // After the loop, found is true only when the last component already existed, and then
	     // its sub-folders are left to createNewNodes.
	     last = child;
	  }
	  catch (Exception e)
	  {
	      e.printStackTrace ();
	  }
       }

       // now add the folder contents to the UI; a folder already in the tree gets only its missing
       // sub-folders, from expandNode's createNewNodes
    for (int i=0; !found && i< flist.length; i++)
    {
	try {
	    // Children are resolved against curDir, which listFilteredFiles set to the listed folder.
	    String fpath = getCurrentDirStr ();
	    String newfilestr;
	    if ( fpath.endsWith (File.separator))
		newfilestr = fpath +  flist[i];
	    else
		newfilestr = fpath + File.separator +  flist[i];

	    // Only folders become tree nodes, e.g. curDir "/home/y" and name "src" test "/home/y/src";
	    // plain files appear only in the table.
	    File f = new File (newfilestr);

	    if (f.isDirectory ())
		last.add (new DefaultMutableTreeNode (flist [i]));
	} catch (Exception e){
	  setErrorMessage ("createNewNodes() : " + e.getMessage ());
	}
     }
       // The node path runs from the root to the target folder; callers take [0] as the model root
       // and the last entry as currentNode.
       return  last.getPath();
    }


    /// add only nodes that don't exist to the UI
    private void createNewNodes (DefaultMutableTreeNode dnode, 
			   String fpath, String [] flist)
    {
	// Adds tree nodes only for listed folders that dnode does not already have, through the model,
	// so the tree is notified. E.g. children {a, b} and flist {a, c, f.txt} keep {c, f.txt}; c is
	// a folder and is inserted at index 2, and f.txt is skipped.
	if ((dnode == null ) || (flist == null)) return;
	int  lastIndex = flist.length;
	int chnum = dnode.getChildCount ();
	String [] children = new String [chnum];
	// exists is the same array as flist, so matched names are set to null in the caller's array as
	// well.
	String [] exists = flist;

	// create the exist list
	for (int i=0; i < chnum; i++)
	{
	    try {
		Object fname = 
		    ((DefaultMutableTreeNode)dnode.getChildAt (i)).getUserObject ();

		if (fname != null)
		{
		    children [i] = (String) fname;

		    // see if this is in the folder list
		    for (int j=0; j < flist.length; j++)
		    {
			if (children [i].equals (flist [j]))
			{
			    exists [j] = null;
			    break;
			}
		    }
		}
	    } catch (Exception e ) {
	        setMessage ("createNewNodes() : " + e.getMessage ());
	    }
	}

	// find non-existant entries
	ArrayList keeplist = new ArrayList ();

	// Names still non-null had no matching child node.
	for (int i=0; i < exists.length; i++)
	{
	    if (exists [i] != null)
	    {
		keeplist.add (exists [i]);
	    }
	}

	Object [] keep = keeplist.toArray ();

	// create the new node list
        int indx;
        TreeModel mod;

	// New nodes go after the existing children, starting at index chnum.
	indx = lastIndex= children.length;
	mod = tree.getModel ();

	for (int i=0; i < keep.length; i++)
	{
	    try {
		String file = fpath;

		if  (file.endsWith (File.separator))
		    file += (String)  keep [i];
		else
		    file +=  File.separator + 
			(String) keep [i];

		File lf = new File (file);

		if (lf.isDirectory ())
		{
		    // insertNodeInto fires a node-inserted event, so a displayed tree shows the node at
		    // once; this needs the tree field to be set.
		    DefaultMutableTreeNode tchild = new DefaultMutableTreeNode ((String) keep [i]);
                    ((DefaultTreeModel)mod).insertNodeInto (tchild, 
			    dnode, indx++);
		}
	    } catch (Exception e){
		setErrorMessage ("createNewNodes() : " + e.getMessage ());
	    }
	}
    }


    private void expandCurrentPath (TreeNode dnode)
    {

      // Expands each direct child of dnode so its own children show; a child that fails produces a
      // message and the loop carries on.
      int chnum = dnode.getChildCount ();

      for (int i=0; i < chnum; i++)
      {
	try 
        {
	  /// expand the current folder node
	  DefaultMutableTreeNode node = 
	    (DefaultMutableTreeNode) dnode.getChildAt (i);

           TreePath fspath = new TreePath (node.getPath());

	   tree.expandPath (fspath);
        } 
	catch (Exception e)
	{
	  setMessage ("Can't expand current path" );
	}
      }
    }


    // expand a node to create a simulated icon tree in the
    // list files directory
    //
    private String expandNode (TreeNode dnode)
    {
      if (dnode == null) 
      {
        throw new IllegalArgumentException ("expandNode() : node = null");
      }
      return expandNode (new TreePath (((DefaultMutableTreeNode)dnode).getPath()));
    }
    private String expandNode (TreePath fspath)
    {
      String fpath = null;

      // currentPath and currentNode are set first, so they point at this path even when listing
      // the folder fails below.
      this.currentPath = fspath;

      /// use the last component of this node
      DefaultMutableTreeNode node = 
	  (DefaultMutableTreeNode) fspath.getLastPathComponent ();
      currentNode = node;

      Object path[] = fspath.getPath ();

      if ((path == null) || (path.length == 0))
      {
        setMessage("No directories or files"); 
        return fpath;
      }

      StringBuffer buff = null;

      // Joins the user objects with a separator after each one, e.g. nodes "/", "home", "x" give
      // "/home/x/" and nodes "C:", "work" give "C:\work\".
      for (int i=0; i < path.length; i++)
      {
	if (buff == null)
	{
	     String dirName = ((DefaultMutableTreeNode) path [0]).getUserObject().toString ();
	     buff = new StringBuffer (dirName);
	}
	else 
	   buff.append ( ((DefaultMutableTreeNode) path [i]).getUserObject().toString ());


	// A component already ending in a separator, such as a Unix root "/", gets no second one.
	if (!buff.toString().endsWith (File.separator))
	   buff.append (separator);
       }

      fpath= buff.toString();
      
      try {
	  // if directory
	  if (isDirectory (buff.toString ()))
	  {
             // For a folder, curDir is set, the listing is filtered (which also refills and sorts
             // fileInfoList), and missing sub-folder nodes are added; for a plain file path the
             // table keeps its old rows.
             File dir =  new File (fpath);
             setCurrentDirStr (fpath);
             // listFiles gives null for a path that cannot be listed; filterFileNames then throws,
             // and the catch below reports it.
             String dirfiles [] = filterFileNames (dir.listFiles (), fString);
             if (dirfiles != null)
             {
                 createNewNodes (node, fpath, dirfiles);
             }
	  } 
      } 
      catch (Exception e)
      {
	  setErrorMessage ("expandNode() : " + e.getMessage ());
      }
      return fpath;
    }


    /// double-click performs expand node or collapse
    final void doubleClick (int selRow, TreePath selPath)
    {
         // On an expanded node a double-click only collapses it, with no listing and no push; on a
         // collapsed node it lists, expands and records the folder.
         if (!tree.isCollapsed(selPath))
            tree.collapsePath(selPath);
         else 
         {
            /// put directory on stack
            String dirname = updateFileBrowser (selPath);
            pushDir (dirname);
         }
    }

    /// single click performs expand node
    final void singleClick (int selRow, TreePath selPath)
    {
        // Acts only on a node that is not expanded; a single click on an expanded node does
        // nothing here.
        if (tree.isCollapsed (selPath))
        {
            /// put directory on stack
            String dirname = updateFileBrowser (selPath);
            pushDir (dirname);
        }
    }




    private String popDir ()
    {

    synchronized (dirStack)
    {
	String dir = null;
        // Returns null when the stack is empty, which the Back handler reports as an error.
        if (dirStack.size () > 0) 
        {
	    dir = (String) dirStack.removeLast ();
	}
	return dir;
    }
    }

    private void pushDir (String dir)
    {

      // Pushes the previous folder unless it already sits on top, so repeats do not pile up: push
      // A, then A again, then B leaves the stack as [A] and lastDirStr as B.
      if ((lastDirStr  != null ) && (lastDirStr.length () > 0)) 
      {
        synchronized (dirStack)
        {
           String mydir = null;

           if (dirStack.size () > 0)
             mydir = (String) dirStack.getLast ();

           if (mydir == null)
           {
              dirStack.add (lastDirStr);
           }
           else if ( !mydir.equals (lastDirStr))
           {
              dirStack.add (lastDirStr);
           }
         }
      }
      lastDirStr = dir;
      setCurrentDirStr (dir);
    }


    protected JTable createFileInfoTable ()
    {
        // The model is given this panel; the table is returned without listeners, which
        // clickToLoad adds.
        FileInfoTableModel model = new FileInfoTableModel(this);
        JTable table = new JTable(model);
        return table;
    }

    protected void clickToLoad (JTable newtable)
    {
        // Uses selectionMode, single selection unless changed before this runs.
        newtable.getSelectionModel ().setSelectionMode (selectionMode);
        newtable.addMouseListener(new FileTableMouseListener(this));
    }


    // Returns the filtered names of dir; also refills the
    // sorted file info list
    //
    public final String [] listFilteredFiles  (String dir, String [] filters)
    {
	try {
	    // curDir changes even if listing fails, and createTreeNode relies on it naming the listed
	    // folder.
	    setCurrentDirStr (dir);
	    File fdir = new File (dir);
	    // Null for a path that is not a readable folder; filterFileNames then throws, and the
	    // catch returns an empty array and leaves fileInfoList unchanged.
	    File [] file = fdir.listFiles ();
	    String [] fullList = filterFileNames (file, filters);
	    return fullList;
	} 
	catch (Exception e)
	{
	}
	return new String [0];  // length = 0
    }


     // returns the filtered names
     protected String [] filterFileNames (File [] fileList, 
    			String [] filterStrings)
    {
	// Returns the names of all folders plus the files that pass the filters, in listing order, and
	// sets fileInfoList to info rows for the passing files only, sorted. E.g. filters {".java"}
	// with entries src/, A.java and b.txt return {"src", "A.java"} and leave one table row, for
	// A.java.
	if (fileList == null)
	    throw new IllegalArgumentException ("filterFileNames: filelist argument is null");


	Vector filteredDirs = new Vector ();
	Vector filteredFileInfo= new Vector ();

	int fsize = 0;
	String [] filteredFiles = null;
	int total = fileList.length;

	// get names of the directories and the filtered files
        for (int i=0; i <  fileList.length; i++)
        {
           try {
               // Folders skip the filter and never get a table row; an entry whose check throws is
               // left out entirely.
               if (fileList [i].isDirectory ())
               {
                  filteredDirs.add (fileList [i].getName ());
                  ++fsize;
                  continue;
               }
           }
           catch (Exception e)
           {
               continue;
           }

           // With no filter tokens, every file is kept.
           if ((filterStrings == null) || (filterStrings.length < 1))
           {
              filteredDirs.add (fileList [i].getName ());
              filteredFileInfo.add (getFileInfo ( fileList [i]));
              continue; // no filter string
           }

           // Matching is a plain suffix test, so "txt" also matches "atxt"; the first matching
           // token adds the file once.
           for (int j=0; j < filterStrings.length; j++)
           {
	      if (fileList [i].getName ().endsWith (filterStrings [j]))
              {
                  filteredDirs.add (fileList [i].getName ());
                  filteredFileInfo.add (getFileInfo ( fileList [i]));
                  ++fsize;
		  break;
	      }
	   }
        }

	// Counts folders and kept files; zero means the table is cleared too.
	int size = filteredDirs.size ();

	// When nothing matches, this returns an empty array, and it clears the table as a side
	// effect.
	if (size == 0)
	{
            // empty the info list
	    fileInfoList = new String [0][columnNames.length];
	     return new String [0];
	}

	filteredFiles = new String [size];
	int infosize = filteredFileInfo.size ();

	// Returned names keep listing order, while the table rows are sorted just below.
	filteredDirs.copyInto (filteredFiles);
	fileInfoList = new String [infosize] [columnNames.length];
	// Rows are copied by reference into the new outer array and then sorted against curDir, which
	// listFilteredFiles or expandNode set first.
	filteredFileInfo.copyInto (fileInfoList);

	// sort this list by alpha or date
	fileInfoList = sortFileList (getCurrentDirStr (), 
                fileInfoList, currentSortMode);

	return filteredFiles;
     }


     // get the file info
     public static String [] getFileInfo (File fil)
     {
        // Builds one table row: the name, the size text, and the raw modification time, which
        // sortFileList later replaces with formatted text.
        String info[] = new String[columnNames.length];

        info [0] = fil.getName ();
        // Whole thousands of bytes, truncated: 2500 bytes gives "2k" and 999 gives "0k".
        int length = (int) (fil.length()/1000);
        String len = Integer.toString (length);
        info [1] = len + "k";
        // Milliseconds since the epoch as text; sortFileList reads the date from disk again
        // instead of parsing this.
        info [2] = Long.toString (fil.lastModified ());
         return info;
     }



     /**
      *   List the files of dir, use File class
      */
    public static String [] listFiles (String dir)
    {
	// Unfiltered names; File.list gives null when dir is not a readable folder, and that null is
	// returned, while an exception gives an empty array.
	try {
	    File fdir = new File (dir);
	    String [] flist = fdir.list ();
	    return flist;
	} 
	catch (Exception e)
	{
	}
	return new String [0];
    }



    public static boolean isDirectory (String fpath)
    {
      // Any exception while checking counts as not a folder.
      try {
	File curdir = new File (fpath);
	if (curdir.isDirectory ())
	  return true;
      } catch (Exception e)
      {
      }
      return false;
    }

    // get the current device "d:/" or "d|/"
    public static String getRoot (String curDir)
    {
	if (curDir == null)
          throw new IllegalArgumentException (" getRoot(): path is null");

	// Everything before the first separator plus one separator, e.g. "C:\work" gives "C:\" and
	// "/home/u" gives "/".
	int lastIndx =curDir.indexOf (File.separator);
	String root = curDir.substring (0, lastIndx);

	return   root + File.separator;
    }

   /* 
    *  Sort the file list by alpha or date mode
    */
   protected static String [] [] sortFileList (final String fromPath, 
      	final String [] [] fileInfoList, final int sortMode) 
   {

      if ((fromPath == null)  || (fileInfoList==null))
      {
         throw new IllegalArgumentException (" Arguments are null");
      }

      // Stays empty if building the set fails, since the outer catch swallows the exception.
      String [] [] sortedFileList = new String[0][0];
        // sort
        try {

            File ftmp = null;
	    // Alpha mode uses String.compareTo, so uppercase sorts before lowercase ("B" before "a").
	    // Date mode never returns 0: equal times fall back to the input position, so ties keep
	    // their listing order and no row is dropped by the TreeSet.
	    Comparator comp= 
                new Comparator () 
	        {
        	      public int compare (Object o1, Object o2)
              	      {
                      FileAttributes fa1 = (FileAttributes) o1;
                      FileAttributes fa2 = (FileAttributes) o2;

                      if ((o1 == null) || (o2 == null))
                          return -1;

                        // sortMode is captured from the final parameter, so this comparator stays
                        // tied to one mode.
                        switch (sortMode)
                        {
                            case SORT_BY_ALPHA:
                                return fa1.name.compareTo (fa2.name);

                            // Older files come first; e.g. rows 0 and 1 with the same time compare
                            // by index, 1 > 0, so row 1 stays after row 0.
                            case SORT_BY_DATE:
                                if (fa1.date > fa2.date)
                                    return 1;
                                else if (fa1.date == fa2.date)
				{
                                    if (fa1.index > fa2.index)
                                        return 1;
                                    else
                                        return -1;
				}
                                else 
                                    return -1;

                            default:
                                return -1;
                        }
                   }
               };

            // A TreeSet keeps its elements ordered by the comparator as they are added.
            TreeSet ts = new TreeSet (comp);
            FileAttributes fa = null;

	    int indexCount = 0;

            for (int i=0; i < fileInfoList.length; i++)
            {
                try {
		    // Each file's date is read from disk through fromPath, not from the row's own date
		    // text, so a missing file gets time 0.
		    String filstr = fileInfoList [i] [0];
                    ftmp = new File (fromPath + File.separator + filstr);
		    String fname = fileInfoList [i] [0];
                    long date = ftmp.lastModified ();
	            fa = new FileAttributes (indexCount++, date, fname, fileInfoList [i][1]);
		} finally {
		  if (fa != null)
		    ts.add (fa);
		}
            }

           if (ts == null) return sortedFileList;
           Iterator ti = ts.iterator ();

           int indx  = 0;
           // Rows come out in sorted order; size is carried over unchanged and the date is
           // formatted again.
           sortedFileList = new String[ts.size ()][columnNames.length];
           while (ti.hasNext ())
           {
              fa = (FileAttributes) ti.next ();
              sortedFileList [indx][0] = fa.name;
              sortedFileList [indx][1] = fa.size;

              Date mydate = new Date (fa.date);
              // DateFormat.getInstance uses the default locale's short date and time style.
              String dformat =  DateFormat.getInstance ().format (mydate);

              sortedFileList [indx++][2] = dformat;
           }
	} catch (Exception e)
	{
	}
       return (sortedFileList);
    }


  /**
   * Sort record for one table row: index is its position in the input, used to break date ties;
   * date is milliseconds; name and size are carried through to the output row.
   */
  static class FileAttributes
  {
	public int index = 0;
        public long date = 0;
	public String name = null;
        public String size= "0";

     public FileAttributes (int index, long date, String name, String size)
     {
        this.index = index;
        this.date = date;
        this.name = name;
        this.size = size;
     }
  }




  /**
   * Pairs a position with a millisecond time, the same two keys FileAttributes uses for date
   * ordering.
   */
  static class DateKey
  {
	public int index = 0;
        public long date = 0;

     public DateKey (int index, long date)
     {
        this.index = index;
        this.date = date;
     }
  }



  ///-------------------------------------------------- Listener code ---------------------------------
   public void addListSelectListener (ListSelectListener l) 
   {
      // The Vector keeps duplicates, so a listener added twice is called twice.
      listSelListeners.addElement (l);
   }

   public void removeListSelectListener (ListSelectListener l) 
   {
       // removeElement drops only the first occurrence.
       if (!listSelListeners.isEmpty ())
           listSelListeners.removeElement (l);
   }

   protected void fireListSelectEvent (ListSelectEvent e)
   {
      if (listSelListeners.isEmpty ()) return;

      // Dispatch works on a copy, so a listener that adds or removes listeners during load does
      // not disturb this loop.
      Vector targets = new Vector();
      synchronized (this)
      { 
	// Listeners get load(e) in the order they were added.
	targets = (Vector) listSelListeners.clone();
      }

      for (Enumeration en = targets .elements();
	   en.hasMoreElements();) 

      ((ListSelectListener)en.nextElement()).load (e);
    }

   /** 
    *   This is for testing purposes
    */
    public static void main (String [] args)
    {
	// Standalone run: the panel fills a 400 by 600 frame, and closing the frame exits the JVM.
	FileBrowser fi = new FileBrowser ();

	 JFrame newFrame = new JFrame ();
	    newFrame.addWindowListener (new WindowAdapter () {
             public void windowClosing(WindowEvent e) {System.exit (0);}
	     });

	     newFrame.getContentPane().setLayout (new GridLayout(1,1));
	     newFrame.getContentPane().add(fi);
	     newFrame.pack();
	     newFrame.setSize(400,600);
	     newFrame.show();

    }

///--------------------------------------------- Create New folder Frame------------------------------
     class  NewFolder implements PropertyChangeListener
     {
    	/**
    	 * Read-only field showing the browser's folder; it is set during construction, before the
    	 * browser registers this object, so propertyChange always finds it set.
    	 */
    	JTextField  dirname;

    	///
    	/// This allows the new folder to update on changes
    	///
    	public void propertyChange (PropertyChangeEvent e)
    	{
    	    // NewFolder keeps its read-only folder field in step with the browser. Every New click
    	    // registers another listener, removed when its window closes.
    	    if (e.getPropertyName().equalsIgnoreCase(CURRENT_DIR_EVENT))
    	    {
    	      // Guards against an event arriving before the window's fields exist.
    	      if (dirname == null)
    	      {
    		System.out.println ("dirname = null");
    		return;
    	      }
    	      // setCurrentDir sends a File as the new value, so the cast holds for this event
    	      // name.
    	      String newdirname = ((File) e.getNewValue()).getAbsolutePath();
    	      dirname.setText (newdirname);
    	      dirname.repaint ();
    	    }
         }

    	 /**
    	  * The window is built and shown at construction.
    	  */
    	 public NewFolder (){
	   createNewFolderFrame ();
	 } 


	 private void createNewFolderFrame ()
	 {
	    final JFrame  newFrame = new JFrame ();
	    newFrame.setTitle ("Create New Folder");
	    // DISPOSE_ON_CLOSE makes closing the window, or the Exit button's dispose, trigger
	    // windowClosed, which unregisters this listener either way.
	    newFrame.setDefaultCloseOperation (JFrame.DISPOSE_ON_CLOSE);
	    newFrame.addWindowListener (new WindowAdapter () {
		   public void windowClosed (WindowEvent e) {
		      FileBrowser.this.removePropertyChangeListener (NewFolder.this);
		   }
	    });

	    // input dir
	    JLabel curFolderLabel = 
		new JLabel ("Current Folder", SwingConstants.RIGHT);
          // Starts with the curDir text, which may differ in form from the absolute paths later
          // events put here.
          dirname = new JTextField (FileBrowser.this.getCurrentDirStr(), 
		FileBrowser.this.fieldWidth);
	    dirname.setEditable (false);

	    JPanel nfolPanel = new JPanel ();
	    nfolPanel.add (curFolderLabel);
	    nfolPanel.add (dirname);

	    // new folder name field
	    JLabel filterLabel = new JLabel ("New Folder Name", 
		SwingConstants.RIGHT);
	    JTextField foldernameField = new JTextField (FileBrowser.this.fieldWidth);

	    JPanel filterlabelPanel = new JPanel ();
	    filterlabelPanel.add (filterLabel);
	    filterlabelPanel.add (foldernameField);

	    // create and exit buttons
	    JButton createButton = new JButton("Create");
	    JButton exitButton = new JButton ("Exit");

	    exitButton.addActionListener (new ActionListener () {
		   public void actionPerformed (ActionEvent e) {
		      newFrame.dispose ();
		   }
	    });

	    JPanel buttonsPanel = new JPanel ();
	    buttonsPanel.add (createButton);

	    createButton.addActionListener (new ActionListener () {
		   public void actionPerformed (ActionEvent e) {
		      try 
		     {
			File curDir = FileBrowser.this.getCurrentDir (); 
			// E.g. current folder "/home/x" and name "docs" give "/home/x/docs"; mkdir makes one
			// level only, so "a/b" fails unless "a" already exists.
			String newfolder = foldernameField.getText ();

			if ((newfolder != null) && (newfolder.length () > 0))
			{
			   String fpath = curDir.getAbsolutePath ();
			   // The new folder is created in the browser's current directory; the view refreshes
			   // only when mkdir made it, else an error message tells of the failure.
			   File mydir = new File (fpath + File.separator +
				newfolder);
			   // refresh expands currentPath again, so createNewNodes adds a node for the new
			   // folder.
			   if (mydir.mkdir ())
			      refresh ();
			   else
			      FileBrowser.this.setErrorMessage ("Can't create folder " + mydir.getPath ());
			}
		      }  
		      catch (Exception ex)
		      {
			FileBrowser.this.setErrorMessage ("Up button click: " + ex.getMessage()); 
		      }
		   }
	    });

	    buttonsPanel.add (exitButton);

	    Container cpane = newFrame.getContentPane ();

	    // Two rows of label and panel, each ended by REMAINDER, then the buttons on a row of their
	    // own.
	    GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();
	    cpane.setLayout (gridbag);
	    c.weightx = 0.5;  // request a wider component
	    c.weighty = 0.0;
	    c.fill = GridBagConstraints.BOTH;
	    gridbag.setConstraints (curFolderLabel, c);
	    cpane.add (curFolderLabel);

	    c.weightx = 1.0;  // request a wider component
	    c.weighty = 0.0;
	    c.gridwidth = GridBagConstraints.REMAINDER;; //end row
	    gridbag.setConstraints (nfolPanel, c);
	    cpane.add (nfolPanel);

	    // second row
	    c.gridwidth = 1;
	    c.weightx = 0.5;  // request a wider component
	    c.weighty = 0.0;
	    gridbag.setConstraints (filterLabel, c);
	    cpane.add (filterLabel);

	    c.gridwidth = GridBagConstraints.REMAINDER;; //end row
	    c.weightx = 1.0;  // request a wider component
	    c.weighty = 0.0;
	    gridbag.setConstraints (filterlabelPanel, c);
	    cpane.add (filterlabelPanel);


	    /// last row
	    gridbag.setConstraints (buttonsPanel, c);
	    cpane.add (buttonsPanel);

	    // pack lays out the children, then setSize fixes the window at 400 by 180.
	    newFrame.pack ();
	    newFrame.setSize (400,180);
	    newFrame.show ();
	 }
    }

}
