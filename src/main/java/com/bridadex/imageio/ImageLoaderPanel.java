/*
 * Drives image loading from a file selection to the viewer. A selection, from a FileBrowser
 * property change or a ListSelectEvent, records the absolute path and resets the chosen reader to
 * the default. load and the Display button then hand the path or a reader to the ImageLoader,
 * which calls back imageLoaded. imageLoaded stores the result, tiles several pages into one
 * aggregate image when multipage loading is on, and queues an ImagePaint on the event thread that
 * requeues itself until the viewer reports the image drawn. The shared fields path, image and
 * readersIndex tie the buttons together, and failures are reported through the "message" property.
 */
package com.bridadex.imageio;

import com.bridadex.events.ListSelectEvent;
import com.bridadex.events.ListSelectListener;
import com.bridadex.imageviewer.ImageManipulator;
import com.bridadex.listselect.FileBrowser;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.IIOException;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Panel that loads images through an ImageLoader and shows the loaded images
 * in an ImageManipulator viewer. It offers buttons for image attributes,
 * metadata, image data info, read params, reader selection and display.
 */
public class ImageLoaderPanel extends JPanel implements
        RenderedImageLoadedListener, ListSelectListener, PropertyChangeListener {

    /**
     * reference to image loader
     */
    protected ImageLoader loader;

    /**
     * The reader that reads the current image
     */
    protected ImageReader reader;

    /**
     * The current image that is read by the loader
     */
    protected RenderedImage image;

    /**
     * The current path of the image that is read by the loader
     */
    protected String path;

    /**
     * The panel that displays the image
     */
    private ImageManipulator viewer;

    /**
     * Position of the chosen reader in the key order of ImageIOUtil.getAllReaders(path). 0 means
     * the default from ImageIOUtil.getReader, not the first map entry. It is set by the Select
     * Reader dialog's OK button and reset by setImagePath.
     */
    private int readersIndex = 0;

    /**
     * Plugin class names of the readers for the current path, in the map's key order.
     * listCurrentReaders refills it on each FileBrowser selection.
     */
    private String[] currentReaderClassNames = new String[0];

    /**
     * Creates a default image Loader panel with a default image loader engine
     */
    public ImageLoaderPanel(ImageManipulator viewer) {
        this.viewer = viewer;
        loader = new ImageLoader();
        // Registering for the loader's property changes lets propertyChange re-fire the loader's
        // "message" events as this panel's own.
        loader.addPropertyChangeListener(this);
        // createUI also registers this panel as the loader's RenderedImageLoadedListener, so
        // imageLoaded receives each finished load.
        createUI();
    }

    /**
     * Sets the current loaded image
     * 
     * @param image
     *            the loaded RenderedImage
     */
    protected void setCurrentImage(RenderedImage image) {
        this.image = image;
    }

    /**
     * get the current image
     * 
     * @return the currently loaded image
     */
    public RenderedImage getCurrentImage() {
        return image;
    }

    /**
     * Sets the message
     * 
     * @param message
     *            the message to be set
     */
    public void setMessage(String message) {
        // The old value is null, so a repeated identical message still notifies listeners.
        // PropertyChangeSupport only suppresses events whose old and new values are both non-null
        // and equal.
        firePropertyChange("message", null, message);
    }

    /**
     * Sets the image path
     * 
     * @param path
     *            the path to set
     */
    public void setImagePath(String path) {
        this.path = path;
        // A new file starts again with the default reader, since an index chosen for the previous
        // file may not fit the new file's reader list.
        readersIndex = 0;
    }

    /**
     * Gets the image path
     * 
     * @return the current path of the image
     */
    public String getImagePath() {
        return path;
    }

    /**
     * Lists current readers
     */
    private void listCurrentReaders() throws IIOException {
        System.out.println("list readers");
        // Only the map's keys, the reader service providers, are read here. The array is rebuilt
        // at the map's size, so an empty map leaves it empty.
        Map map = ImageIOUtil.getAllReaders(path);
        Iterator itr = map.keySet().iterator();
        int size = map.size();
        System.out.println("list r size =" + size);
        currentReaderClassNames = new String[size];
        int i = 0;
        while (itr.hasNext()) {
            ImageReaderSpi spi = (ImageReaderSpi) itr.next();
            currentReaderClassNames[i] = spi.getPluginClassName();
            System.out.println("classname " + currentReaderClassNames[i]);
            i++;
        }
    }

    /**
     * Index 0 returns the default reader. Index n walks the key set to its n-th entry and returns
     * the ImageReader stored under that key. Example: readersIndex 2 with three readers returns
     * the third key's reader, while with two readers no key matches and the default is returned.
     * The walk relies on the map giving the same key order that getAllReaderSpi used to fill the
     * selection table.
     */
    public ImageReader getCurrentReader() throws IIOException {
        if (readersIndex == 0) {
            return ImageIOUtil.getReader(path);
        } else {
            System.out.println("readersIndex = " + readersIndex);
            Map map = ImageIOUtil.getAllReaders(path);
            Iterator itr = map.keySet().iterator();
            ImageReader r = null;
            int i = 0;
            int size = map.size();
            System.out.println("list r size =" + size);
            while (itr.hasNext()) {
                Object key = itr.next();
                if (readersIndex == i) {
                    r = (ImageReader) map.get(key);
                    System.out.println("in readersIndex = " + readersIndex);
                    break;
                }
                i++;
            }
            //if no reader matches the index then get a default one.
            if (r == null)
                return ImageIOUtil.getReader(path);
            else
                return r;
        }
    }

    /**
     * Loads the image
     * 
     * @param imagePath
     *            the path of the image that needs to be loaded
     */
    public void loadImage(String imagePath) throws IIOException {
        // Only passes the path on. The loaded image arrives later through imageLoaded, not as a
        // return value.
        loader.loadImage(imagePath);
    }

    /**
     * PropertyChange Listener interested in the FileBrowser's selected file list property
     */
    public void propertyChange(PropertyChangeEvent pce) {
        String prop = pce.getPropertyName();
        // Property names are compared without regard to case.
        if (prop.equalsIgnoreCase(FileBrowser.SELECTED_FILE_LIST_EVENT)) {
            Object obj = pce.getSource();
            if (obj instanceof FileBrowser) {
                FileBrowser browser = (FileBrowser) obj;
                // A null current directory means the selected name is used as it stands.
                File path = browser.getCurrentDir();
                String[] fileList = browser.getSelectedFileList();
                // With an empty selection the earlier path is kept, and readers are still listed
                // for it. Any exception from the listing is only printed.
                if (fileList.length > 0)
                    setImagePath((path != null) ? path.getAbsolutePath()
                            + File.separator + fileList[0] : fileList[0]);
                try {
                    listCurrentReaders();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
        // A "message" change from the loader is re-fired under the same name by this panel, so the
        // panel's listeners see loader messages.
        if (prop.equalsIgnoreCase("message")) {
            String message = (String) pce.getNewValue();
            setMessage(message);
        }
    }

    /**
     * Source of the first ListSelectEvent that came from a FileBrowser. It is kept so the wait
     * cursor set on it can be cleared in imageLoaded or on failure.
     */
    private FileBrowser fileBrowser;

    /**
     * load the image based on path and file list
     * 
     * @param lse
     *            the event containing path and file list to be read
     */
    public void load(ListSelectEvent lse) {
        File path = lse.getPath();
        String[] fl = lse.getFileList();
        // A null or empty file list leaves the path and the current image unchanged. Only the
        // first selected file is loaded.
        if (fl != null && fl.length > 0) {
            setImagePath((path != null) ? path.getAbsolutePath() + File.separator
                    + fl[0] : fl[0]);
            if (fileBrowser == null) {
                Object obj = lse.getSource();
                if (obj instanceof FileBrowser) {
                    fileBrowser = (FileBrowser) obj;
                }
            }
            try {
                // The wait cursor stays until imageLoaded resets it. Only a failed start resets it
                // here, and then the exception's message is shown.
                if (fileBrowser != null)
                    fileBrowser.setCursor(Cursor
                            .getPredefinedCursor(Cursor.WAIT_CURSOR));
                loader.loadImage(this.path);
            } catch (IIOException e) {
                if (fileBrowser != null)
                    fileBrowser.setCursor(Cursor.getDefaultCursor());
                setMessage(e.getMessage());
            }
        }
    }

    /**
     * Sets the image after the loader finishes loading the image. For a
     * multipage load the pages are combined into one aggregate image. The
     * image is stored locally and its display is queued on the awt event
     * queue.
     * 
     * @see ImagePaint
     */
    public void imageLoaded(RenderedImageLoadedEvent rile) {
        if (fileBrowser != null)
            fileBrowser.setCursor(Cursor.getDefaultCursor());
        // Aggregation happens only when multipage loading is selected and more than one page
        // arrived; a single page falls through to the plain path. The viewer must be a JComponent,
        // since its current size decides the tile size.
        if (loader.isMultipageLoadSelected()) {
            RenderedImage[] images = rile.getImages();
            if (images.length > 1) {
                RenderedImage aggImage = createAggregateImage(images,
                        ((JComponent) viewer).getSize());
                setCurrentImage(aggImage);
                display(aggImage);
                return;
            }
        }
        RenderedImage image = rile.getImage();
        setCurrentImage(image);
        if (image != null) {
            display(image);
        } else {
            setMessage("Image is null");
        }
    }

    public void display(RenderedImage image) {
        // A null image resets the cursor and reports a message instead of queuing a paint.
        if (image == null) {
            setCursor(Cursor.getDefaultCursor());
            setMessage("Image not loaded");
            return;
        }
        // Queuing keeps the viewer update on the event dispatch thread, whichever thread called
        // display.
        SwingUtilities.invokeLater(new ImagePaint(this.image));
    }

    private void createUI() {
        loader.addRenderedImageLoadedListener(this);
        // A 1 by 1 GridLayout makes the single load panel fill this whole panel.
        setLayout(new GridLayout(1, 1));
        add(createLoadPanel());
    }

    private JPanel createLoadPanel() {
        JPanel jPanel6 = new JPanel();
        final JButton getAttribButton = new JButton("Attributes");
        final JButton getMetaData = new JButton("Metadata");
        final JButton getImageInfo = new JButton("Image Data Info");
        final JButton loadButton = new JButton("Display");
        final JButton getReadParamsButton = new JButton("Read Params");

        final JButton getReadersButton = new JButton("Select Reader");

        // Each dialog button checks for a selected path first. Any exception is shown as a message
        // rather than escaping the listener.
        getAttribButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    String path = getImagePath();
                    if (path == null) {
                        setMessage("No image selected");
                    } else {
                        ImageAttributesPanel.showDialog(getCurrentReader(),
                                path);
                    }
                } catch (Exception e) {
                    setMessage(e.getMessage());
                }
            }
        });

        getMetaData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    String path = getImagePath();
                    if (path == null) {
                        setMessage("No image selected");
                    } else
                        ImageMetadataPanel.showDialog(getCurrentReader(), path);
                } catch (Exception e) {
                    setMessage(e.getMessage());
                }
            }
        });

        // Image Data Info also requires a loaded image. It passes the raw image type of the
        // reader's first image index, getMinIndex.
        getImageInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    String path = getImagePath();
                    if (path == null) {
                        setMessage("No image selected");
                    } else {
                        if (image == null) {
                            setMessage("No image loaded");
                        } else {
                            ImageReader reader = getCurrentReader();
                            ImageInfoPanel.showDialog(reader.getRawImageType(
                                    reader.getMinIndex()), path);
                        }
                    }
                } catch (Exception e) {
                    setMessage(e.getMessage());
                }
            }
        });

        // Read Params needs a loaded image too and shows the current reader's default read
        // parameters.
        getReadParamsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    String path = getImagePath();
                    if (path == null) {
                        setMessage("No image selected");
                    } else {
                        if (image == null) {
                            setMessage("No image loaded");
                        } else {
                            ImageReadParamsPanel.showDialog(getCurrentReader()
                                    .getDefaultReadParam(), path);
                        }
                    }
                } catch (Exception e) {
                    setMessage(e.getMessage());
                }
            }
        });

        // Select Reader opens the modal reader table. The chosen row becomes readersIndex for
        // later dialogs and for Display.
        getReadersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    if (path != null)
                        showReadersInfoTable(path);
                    else
                        setMessage("No image selected");
                } catch (Exception e) {
                    setMessage(e.getMessage());
                }
            }
        });

        // Display reads the current path with the reader chosen in Select Reader. The wait cursor
        // is cleared by ImagePaint once the image is drawn, or here on failure.
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    loader.loadImage(getCurrentReader());
                } catch (IIOException e) {
                    setCursor(Cursor.getDefaultCursor());
                    setMessage(e.getMessage());
                }
            }
        });

        jPanel6.setLayout(new GridLayout(2, 2));

        final JCheckBox progressCheck = new JCheckBox("Progress Bar", true);
        // The loader is set to match this box's initial checked state. The other two boxes start
        // unchecked and only reach the loader when their state changes.
        loader.setProgressBarSelected(true);
        progressCheck.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // A ChangeListener also fires on rollover and press, so the setter may be called
                // several times with an unchanged value.
                JCheckBox jcb = (JCheckBox) e.getSource();
                loader.setProgressBarSelected(jcb.isSelected());
            }
        });

        final JCheckBox progressiveCheck = new JCheckBox("Progressive Load",
                false);
        progressiveCheck.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JCheckBox jcb = (JCheckBox) e.getSource();
                loader.setProgressiveLoadSelected(jcb.isSelected());
            }
        });

        final JCheckBox multiPageLoadCheck = new JCheckBox("Multipage Load",
                false);
        multiPageLoadCheck.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JCheckBox jcb = (JCheckBox) e.getSource();
                loader.setMultipageLoadSelected(jcb.isSelected());
            }
        });

        // With the row count fixed at two, GridLayout derives the column count from the component
        // count. Four components give two columns, so this lays out as 2 by 2.
        JPanel checkPanel = new JPanel(new GridLayout(2, 1));
        checkPanel.add(progressCheck);
        checkPanel.add(progressiveCheck);
        checkPanel.add(multiPageLoadCheck);
        checkPanel.add(getReadersButton);
        checkPanel.setBorder(BorderFactory.createEtchedBorder());

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        jPanel6.setLayout(layout);

        // Equal horizontal weights share extra width among the buttons, and weighty 1 lets every
        // row grow vertically.
        gc.weighty = 1;
        gc.weightx = 0.5;
        layout.setConstraints(getAttribButton, gc);
        jPanel6.add(getAttribButton, gc);
        layout.setConstraints(getMetaData, gc);
        jPanel6.add(getMetaData, gc);
        // REMAINDER ends the row after Image Data Info, and the check panel then takes a full row
        // of its own.
        gc.gridwidth = gc.REMAINDER;
        layout.setConstraints(getImageInfo, gc);
        jPanel6.add(getImageInfo, gc);
        layout.setConstraints(checkPanel, gc);
        // fill still applies to the check panel, because add with constraints re-applies gc and
        // replaces the setConstraints call above.
        gc.fill = gc.HORIZONTAL;
        jPanel6.add(checkPanel, gc);
        // Resetting gridwidth to 1 puts Read Params and Display side by side on the last row. Both
        // stretch horizontally, since fill is still set.
        gc.gridwidth = 1;
        layout.setConstraints(getReadParamsButton, gc);
        jPanel6.add(getReadParamsButton, gc);
        layout.setConstraints(loadButton, gc);
        jPanel6.add(loadButton, gc);

        return jPanel6;
    }

    /**
     * get all registered imageReader ImageReaderSpi objects for a file path
     * 
     * @param path
     *            the complete path to a file
     */
    public ImageReaderSpi[] getAllReaderSpi(String path) throws IIOException {
        // Providers are returned in the map's key order, the same order getCurrentReader counts
        // through. Row i of the selection table thus corresponds to readersIndex i.
        java.util.Map map = ImageIOUtil.getAllReaders(path);
        java.util.Iterator itr = map.keySet().iterator();
        int size = map.size();
        System.out.println("list r size =" + size);
        int i = 0;
        ImageReaderSpi[] imageReaderSpis = new ImageReaderSpi[size];
        while (itr.hasNext()) {
            System.out.println("has next " + i);
            imageReaderSpis[i] = (ImageReaderSpi) itr.next();
            i++;
        }
        return imageReaderSpis;
    }

    // builds a table of all readers available for an image path
    private JTable createReadersSelectTable(String path)
            throws IIOException {
        // Each list entry is a HashMap describing one provider, and ReadersTableModel turns each
        // into a row.
        ArrayList spi = ImageIOUtil.getReadersSpiInfo(getAllReaderSpi(path));
        ReadersTableModel rtm = new ReadersTableModel(spi);
        final JTable table = new JTable(rtm);
        table.setRowHeight(table.getRowHeight() + 10);

        table.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // These widths assume at least four columns, since getColumn throws for a missing index.
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
        table.getColumnModel().getColumn(1).setPreferredWidth(200);
        table.getColumnModel().getColumn(2).setPreferredWidth(20);
        table.getColumnModel().getColumn(3).setPreferredWidth(300);

        // The current choice is preselected when it is a valid row, so pressing OK without
        // clicking keeps it.
        if (readersIndex >= 0 && readersIndex < table.getRowCount())
            table.setRowSelectionInterval(readersIndex, readersIndex);
        return table;
    }

    protected void showReadersInfoTable(String path) {
        if (path == null)
            new IllegalArgumentException("showReadersInfoTable(): path is null");
        try {
            // The dialog is modal and owned by a new hidden Frame, so show blocks until OK or
            // Cancel disposes it.
            final JDialog dialog = new JDialog(new Frame(), true);
            // Only the part after the last separator is kept for the title. A path without a
            // separator keeps its whole text, since lastIndexOf gives -1 and substring starts at
            // 0.
            String name = path.substring(path.lastIndexOf(File.separator) + 1,
                    path.length());
            dialog.setTitle("Image Readers for " + name);
            JTable table = createReadersSelectTable(path);
            final JTable tempTable = table;
            final JScrollPane scroller = new JScrollPane(table);
            // One row more than the row count leaves room for the header. Example: 4 readers with
            // row height 26 give 130, so the scroller asks for 700 by 150.
            int height = table.getRowHeight() * (table.getRowCount() + 1);
            scroller.setPreferredSize(new Dimension(700, height + 20));

            JButton okButton = new JButton("OK");
            JButton cancelButton = new JButton("Cancel");
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    int selected = tempTable.getSelectedRow();
                    System.out.println("selected index = " + selected);
                    // With no row selected, getSelectedRow returns -1 and the earlier choice
                    // stays.
                    if (selected >= 0) {
                        readersIndex = selected;
                    }
                    if (dialog != null)
                        dialog.dispose();

                }
            });
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if (dialog != null)
                        dialog.dispose();
                }
            });

            Dimension prefSize = scroller.getPreferredSize();
            // Continuing the example: width 750, and height 150 plus the OK button's height plus
            // 10. Each is then capped at the screen size less 50.
            int dWidth = prefSize.width + 50;
            int dHeight = prefSize.height + okButton.getPreferredSize().height
                    + 10;
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            dWidth = (dWidth < (dim.width - 50)) ? dWidth : (dim.width - 50);
            dHeight = (dHeight < (dim.height - 50)) ? dHeight
                    : (dim.height - 50);

            JPanel jp = new JPanel();
            jp.add(okButton);
            jp.add(cancelButton);

            dialog.getContentPane().add("Center", scroller);
            dialog.getContentPane().add("South", jp);
            dialog.setSize(dWidth, dHeight);
            dialog.show();
            // Reached only after the modal dialog closes. Disposing the owner frame created for it
            // releases its native resources as well.
            dialog.getOwner().dispose();
        } catch (Exception e) {
            e.printStackTrace();
            setMessage(e.getMessage());
        }

    }

    /**
     * create aggregate image to occupy the viewer space
     * 
     * @param images
     *            the images for aggregation into a single image
     * @param dim
     *            the dimension of the image that gets all the images after
     *            aggregation
     */
    public static RenderedImage createAggregateImage(RenderedImage[] images,
            Dimension dim) {
        // Null arguments throw, and an empty array returns null rather than an image.
        if (images == null || dim == null) {
            throw new IllegalArgumentException("null arguments");
        }
        int length = images.length;
        if (length == 0) {
            return null;
        }

        // The grid is square: 5 images give ceil(sqrt 5) = 3 columns and 3 rows, and each cell is
        // the viewer size divided by 3.
        int xCount = (int) Math.ceil(Math.sqrt(length));
        int yCount = xCount;

        int x = 0, y = 0, w = 0, h = 0, width = 0, height = 0;
        float mag = 1;
        int xGap = 2;
        int yGap = 2;
        int xwidth = dim.width / xCount;
        int yheight = dim.height / yCount;
        Dimension wdim = new Dimension(xwidth, yheight);
        float magArray[] = new float[length];
        int widths[] = new int[length];
        int heights[] = new int[length];
        int aggWidth = 0, aggHeight = 0, rowHeight = 0;
        RenderedImage image;
        for (int count = 0; count < length; count++) {
            image = images[count];
            width = image.getWidth();
            height = image.getHeight();
            // Each image scales to fit its cell with its aspect ratio kept. Example: a 600 by 400
            // viewer gives 200 by 133 cells, and a 400 by 300 image has ratios 0.5 and 0.443, so
            // it takes 0.443 and becomes 177 by 133.
            mag = getMag(new Dimension(width, height), wdim);
            magArray[count] = mag;
            widths[count] = (int) (width * mag);
            heights[count] = (int) (height * mag);
            // Widths and heights of all images are summed, not per row or column, so the buffer is
            // at least as large as any row-by-row placement needs.
            aggWidth += widths[count] + xGap;
            aggHeight += heights[count] + yGap;
        }
        //1. create an image as large as the summed widths and heights
        BufferedImage bImage = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration()
                .createCompatibleImage(aggWidth, aggHeight, Transparency.TRANSLUCENT);
        //2. copy all the images to this aggregate image with the xGap 
        Graphics2D g2d = bImage.createGraphics();

        w = widths[0];
        h = heights[0];
        x = 0;
        y = 0;
        int count = 0;
        for (int j = 0; j < yCount; j++) {
            for (int k = 0; k < xCount; k++) {
                // Images fill the grid row by row, with index = row times columns plus column.
                // Once the index passes the last image the row stops, and later rows draw nothing
                // but still advance y.
                count = j * xCount + k;
                if (count >= images.length)
                    break;
                image = images[count];
                w = widths[count];
                h = heights[count];
                rowHeight = Math.max(rowHeight, h);
                if (image != null) {
                    System.out.println("mag = " + magArray + " x = " + x
                            + " y = " + y);
                    // The cast requires each RenderedImage to also be an AWT Image, such as a
                    // BufferedImage. drawImage scales it to w by h at the current position.
                    g2d.drawImage((Image) image, x, y, w, h, null);
                    x += w + xGap;
                }
            }
            x = 0;
            // The next row starts below the tallest image in this row, plus the gap.
            y += rowHeight + yGap;
            rowHeight = 0;
            System.out.println("y = " + y);
        }
        // Disposing the graphics releases it, and the buffer keeps what was drawn.
        g2d.dispose();

        //3. Get a aggregateImage 
        return bImage;
    }

    /**
     * get the magnification factor given a source and destination dimension
     * 
     * @param src
     *            the source dimension
     * @param dest
     *            the destination dimension
     * @return magnification factor float
     */
    public static float getMag(Dimension src, Dimension dest) {
        // Null dimensions give 1, meaning no scaling.
        if (src == null || dest == null) {
            return 1;
        }
        float xmag = (float) dest.width / (float) src.width;
        float ymag = (float) dest.height / (float) src.height;
        float mag = 1;
        // The smaller ratio makes both sides fit. Example: 400 by 300 into 200 by 200 gives 0.5
        // and 0.667, so 0.5 is used and the result is 200 by 150. A zero source side gives an
        // infinite or NaN ratio rather than an exception.
        if (xmag < ymag) {
            mag = xmag;
        } else {
            mag = ymag;
        }
        return mag;
    }

    /**
     * The first run sets the image, repaints and queues itself again. Later runs keep requeueing
     * until the viewer reports the image drawn, then reset the cursor. If setImage throws, the
     * cursor is reset, its message is set and nothing is requeued.
     */
    class ImagePaint implements Runnable {
        /**
         * Image handed to the viewer on the first run.
         */
        RenderedImage image;

        /**
         * Tells the first run, which sets the image, apart from later runs, which only poll
         * isImageDrawn.
         */
        boolean firstTime;

        public ImagePaint(RenderedImage image) {
            firstTime = true;
            this.image = image;
        }

        public void run() {
            if (firstTime) {
                try {
                    viewer.setImage(image);
                    ((JComponent) viewer).repaint();
                    firstTime = false;
                    // Requeueing this same object instead of looping keeps the event thread free
                    // to handle the repaint between checks.
                    SwingUtilities.invokeLater(this);
                } catch (Exception e) {
                    setCursor(Cursor.getDefaultCursor());
                    setMessage(e.getMessage());
                }
            } else {
                if (!viewer.isImageDrawn()) {
                    SwingUtilities.invokeLater(this);
                } else {
                    setCursor(Cursor.getDefaultCursor());

                }
            }
        }
    }

    /**
     * Table model over reader info rows. Each row is a HashMap, and the columns are the keys of
     * the first row in its iteration order.
     */
    static class ReadersTableModel extends AbstractTableModel {
        String[] columnName;

        HashMap[] map;

        public ReadersTableModel(ArrayList list) {
            Object[] oA = list.toArray();
            int length = oA.length;
            map = new HashMap[length];
            for (int i = 0; i < length; i++) {
                map[i] = (HashMap) oA[i];
            }
            // The list must hold at least one entry, since column names come from map[0]. Rows
            // lacking one of those keys show null in that cell.
            Iterator itr = map[0].keySet().iterator();
            columnName = new String[map[0].size()];
            int i = 0;
            while (itr.hasNext()) {
                columnName[i++] = (String) itr.next();
                System.out.println(columnName[i - 1]);
            }
        }

        public String getColumnName(int columnIndex) {
            return columnName[columnIndex];
        }

        public int getColumnCount() {
            return columnName.length;
        }

        public int getRowCount() {
            return map.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // Cells are looked up by column name, so each row may hold its keys in any order.
            return map[rowIndex].get(columnName[columnIndex]);
        }
    }
}
