/*
 * Builds and runs a Swing image-viewer frame that exists as one instance, created when the class
 * loads. main schedules createUI on the event thread. createUI sizes the frame from the screen and
 * creates the canvas, then the file browser, loader, painter and save panel, which are wired
 * together through property-change listeners. It then adds the menu bar, the toolbars and a
 * message bar in a GridBag layout, and last the pan/zoom and geometric helpers. Most collaborators
 * sit in public static fields so other classes reach them without a reference. propertyChange
 * turns message, loaded-image and drawn-image events into message-bar text.
 */
package com.bridadex.visimageviewer;

import com.bridadex.imageio.ImageLoader;
import com.bridadex.imageio.ImagePainter;
import com.bridadex.imageio.ImageSaverPanel;
import com.bridadex.imageviewer.GeomManip;
import com.bridadex.imageviewer.ImageCanvas2D;
import com.bridadex.imageviewer.ImageManipulator;
import com.bridadex.imageviewer.PanZoom;
import com.bridadex.imageviewer.Savable;
import com.bridadex.listselect.FileBrowser;
import com.bridadex.ui.CursorDisplay;
import com.bridadex.util.ApplicationFrame;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class ImageViewerApp extends ApplicationFrame
	implements Savable, PropertyChangeListener
{
	/**
	 * The only instance: the private constructor blocks others, and getInstance returns this one.
	 */
	private static ImageViewerApp imageViewerApp = new ImageViewerApp();
	public static ImageCanvas2D viewer;

	public static FileBrowser fileBrowser;

	public static ImagePainter imagePainter;

	public static ImageLoader imageLoader;
	protected ImageSaverPanel saver;
	protected String currentImageFile = null;
				// full name of the image file

	public static JTextArea messageBar;

	public static PanZoom panZoom;
	public static GeomManip manip;

	public static JFrame manipFrame;


	private String readerClass;

	/**
	 * Defaults only; createUI overwrites both with screen-derived sizes, which then also size the
	 * message bar and file browser.
	 */
	int frameWidth = 800, frameHeight = 700;




	public static void main(final String[] args)
	{
		final ImageViewerApp instance = ImageViewerApp.getInstance();

		try {
			// The Thread object is used only as a Runnable: invokeLater runs its run method on the
			// event dispatch thread, and the thread itself is never started.
			SwingUtilities.invokeLater(
				new Thread() {
					public void run() {
						instance.createUI();
					}
				});
		} catch(Exception e)
		{}
	}

	public static ImageViewerApp getInstance()
	{
		return imageViewerApp;
	}

	private ImageViewerApp()
	{}

	/**
	 * The image as the canvas displays it, or null when none is displayed.
	 */
	public RenderedImage createSaveImage()
	{
		return viewer.getDisplayedImage();
	}


	public void loadAndDisplay(String fullPath)
	{
		// The whole UI (viewer, loader, browser and menu bar) is built only if it doesn't exist yet.
		if (imageLoader == null)
			createUI();

		// The wait cursor is restored both after a normal load and after an IIOException. The
		// loaded image reaches the canvas through the loader's listeners registered in
		// createImageLoaderAndSaver, not through a return value.
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							// display hour glass indicating
							// we are busy
			imageLoader.loadImage(fullPath);
			setCursor(Cursor.getDefaultCursor());
		} catch (IIOException ioe)
		{
			setCursor(Cursor.getDefaultCursor());
			System.out.println("loading image " + ioe);
			return;
		}
	}

	public ImageManipulator getViewer()
	{
		return viewer;
	}



	public void createUI()
	{
		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		setUIParams();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		final int screenWidth = screenSize.width;
		final int screenHeight = screenSize.height;

		// The frame takes 90% of the screen width and two thirds of its height, e.g. a 1920x1080
		// screen gives 1728x720.
		int width = (int) (screenWidth * 9/ 10.0);
		int height = (int) (screenHeight * 2 / 3.0);

		setTitle("Sample Image Viewer 1.0");

		viewer = new ImageCanvas2D();

		// The frame is offset from the top-left by 1/32 of those sizes: 54, 22 in the example
		// above.
		setLocation(width/32, height/32);

		frameWidth = width;
		frameHeight = height;

		viewer.setPreferredSize(new Dimension(width, height));

		// Must follow the canvas creation, because the painter is constructed with the viewer
		// field and would otherwise receive null.
		createImageLoaderAndSaver();

		// Preferred, minimum and maximum are all set to frame width by 20 so the bar keeps one
		// fixed height.
		messageBar = createMessageBar(
			new Dimension(frameWidth, 20));
		messageBar.setMinimumSize(new Dimension(frameWidth, 20));
		messageBar.setMaximumSize(new Dimension(frameWidth, 20));


		// Built after the loader and browser exist; the menu bar reads the viewer and the static
		// manip field in its constructor.
		setJMenuBar(new ImageViewerMenuBar(this));

		// A third of the width and two thirds of the height, e.g. 576x480 for a 1728x720 frame.
		fileBrowser.setPreferredSize(
			new Dimension(frameWidth/3, (int) (frameHeight * (2/3.0))));

		JToolBar manipToolBar =
			ToolBarFactory.createImageManipToolBar(viewer);
		JToolBar canvasToolBar =
			ToolBarFactory.createCanvasToolBar(viewer);



		// set up the layout
		GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			// Toolbars keep their natural size (fill NONE, weights 0) and sit at the left of their
			// cells.
			gbc.fill = GridBagConstraints.NONE;

			Container contentPane = this.getContentPane();
			contentPane.setLayout(gbl);



			gbc.gridwidth = GridBagConstraints.REMAINDER;
				// set last one as end of cell in a row

			gbc.weighty = 0;
			gbc.weightx = 0;
			gbc.anchor = GridBagConstraints.WEST;


			// add the tool bars
			gbc.gridwidth = 1;
			// The canvas toolbar takes one cell and the manipulation toolbar closes the row with
			// REMAINDER, so both share the first row.
			gbl.setConstraints(canvasToolBar, gbc);
			contentPane.add(canvasToolBar);

			gbc.gridwidth = GridBagConstraints.REMAINDER;
				// set last one as end of cell in a row
			gbl.setConstraints(manipToolBar, gbc);
			contentPane.add(manipToolBar);



			/*
			** we add this last as it is the component which
			** is most volatile. By adding this last, we can
			** make changes to the size of the cell occupied by
			** this and other aspects of this component without
			** affecting the others.
			*/
			gbc.fill = GridBagConstraints.BOTH;
				// the viewer should be given the
				// maximum vertical and horizontal space
				// allowed
			gbc.weighty = 1;
			// Weights of 1 give the viewer all spare space; gridwidth is still REMAINDER, so it
			// fills a row of its own.
			gbc.weightx = 1;
			gbl.setConstraints(viewer, gbc);
			contentPane.add(viewer, gbc);


			// add message bar
			gbc.weighty = 0.01;
			gbc.weightx = 1;
			gbl.setConstraints(messageBar, gbc);
			contentPane.add(messageBar, gbc);

		// pack computes a layout first; setSize then forces the frame to the computed width and
		// 100 pixels more than the canvas height, for the menu, toolbars and message bar.
		pack();
		this.setSize(new Dimension(frameWidth, frameHeight + 100));
		show();

		// Runs after show; it also registers this object for the canvas's property events.
		initializePanZoom();
	}



	private JTextArea createMessageBar(Dimension dim)
	{
		JTextArea bar = new JTextArea();

		bar.setBackground(Color.lightGray);
		bar.setPreferredSize(new Dimension(dim));
		bar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		return bar;
	}


	public void propertyChange(PropertyChangeEvent pce)
	{
		String property = pce.getPropertyName();

		// Property names are compared ignoring case; the new value must be a String or the cast
		// fails.
		if (property.equalsIgnoreCase("message") ||
			property.equalsIgnoreCase("erroMessage")) {
			String message = (String) pce.getNewValue();

			messageBar.setText(message);
		}

		if (property.equalsIgnoreCase("loadedImage"))
		{
			String imagePath = getImagePath();
			if (imagePath != null)
				messageBar.setText(imagePath + " image loaded");
			// Each newly loaded image resets the manipulation held by ImageManager.
			ImageManager.getInstance().resetManipulation();
		}

		if (property.equalsIgnoreCase("imageDrawn"))
		{
			String imagePath = getImagePath();
			if (imagePath != null)
				messageBar.setText(imagePath + " image drawn");
			// Clears the wait cursor on the file browser once the canvas reports the image drawn.
			CursorDisplay.showWaitCursor(fileBrowser, false);
		}
	}


	/**
	 * Joins the browser's directory and the first selected name, e.g. /pics and a.png give
	 * /pics/a.png, or just the name when the directory is null. Returns null with a message when
	 * nothing is selected or any exception occurs.
	 */
	private String getImagePath() {
		String imagePath = null;

		try {
			File path = fileBrowser.getPath();
			String[] selectedItems = fileBrowser.getSelectedFileList();

			if((selectedItems == null) || (selectedItems.length == 0)) {
				setMessage("No image file selected");
				return null;
			}

			imagePath = (path != null)?
						(path.getAbsolutePath() +
							File.separator +
							selectedItems[0]) :
							selectedItems[0];
		} catch(Exception e) {
			setMessage("Unable to get an image file. Cause : " +
				e.getMessage());
		}

		return imagePath;
	}


	public void exit()
	{
		System.exit(0);
	}


	/**
	 * Writes to the console and the message bar, so it must not run before createUI has created
	 * the bar.
	 */
	public void setMessage(String message)
	{
		System.out.println(message);
		messageBar.setText(message);
	}



	protected void initializePanZoom()
	{
		panZoom = new PanZoom(viewer);
		viewer.addPropertyChangeListener(this);

		manip = new GeomManip(viewer);
	}

	protected void createImageLoaderAndSaver()
	{
		fileBrowser = new FileBrowser();

		fileBrowser.setBorder(BorderFactory.createTitledBorder("List/Select"));
		// The filter is the reader format names joined by commas with no trailing comma, e.g. jpg
		// and png give "jpg,png".
		String[] formatNames = ImageIO.getReaderFormatNames();
		StringBuffer sb = new StringBuffer();

		for(int i = 0; i < formatNames.length; i++)
		{
			sb.append((i < formatNames.length -1)?
				formatNames[i] + "," :
				formatNames[i]);

		}

		fileBrowser.setFilterString(sb.toString());

		imageLoader = new ImageLoader();
		imagePainter = new ImagePainter(viewer);
		imagePainter.addPropertyChangeListener(this);

		// Browser events go to this app, to the painter and to the save panel. The loader hands
		// each loaded image to the painter, and the painter, loader, save panel and FileManager
		// report back here.
		fileBrowser.addPropertyChangeListener(this);
		fileBrowser.addPropertyChangeListener(imagePainter);

		imageLoader.addPropertyChangeListener(this);
		FileManager.getInstance().addPropertyChangeListener(this);
		imageLoader.addRenderedImageLoadedListener(imagePainter);

		saver = new ImageSaverPanel();

		saver.setBorder(BorderFactory.createTitledBorder(
			new EtchedBorder(), "Save"));
		saver.setSavable(this);
		saver.addPropertyChangeListener(this);
		fileBrowser.addPropertyChangeListener(saver);
	}


	/**
	 * Runs before createUI builds any component, since Swing components pick up these defaults
	 * when their UI is installed.
	 */
	private void setUIParams() {
		int fontSize = 9;

		UIManager.put("ScrollBar.width", new Integer(10));

		try {
			// A failed look-and-feel switch is ignored, and the current look stays.
			UIManager.setLookAndFeel(
			UIManager.getSystemLookAndFeelClassName());
			UIManager.put("ScrollBar.width", new Integer(10));
		} catch(Exception e) {}


		// The font family comes from the active look and feel; menus get 11 point, other listed
		// components 9 point.
		String fontFace = ((Font) UIManager.get("Menu.font")).getName();


		// radio buttons in the menu
		UIManager.put("RadioButton.font",
			new Font(fontFace, Font.PLAIN, fontSize));

		// menu items
		UIManager.put("Menu.font",
			new Font(fontFace, Font.PLAIN, fontSize + 2));

		UIManager.put("MenuItem.font",
			new Font(fontFace, Font.PLAIN, fontSize + 2));

		UIManager.put("CheckBoxMenuItem.font",
			new Font(fontFace, Font.PLAIN, fontSize + 2));



		UIManager.put("Button.font",
			new Font(fontFace, Font.PLAIN, fontSize));
		UIManager.put("Table.font",
			new Font(fontFace, Font.PLAIN, fontSize));

		UIManager.put("Tree.font",
			new Font(fontFace, Font.PLAIN, fontSize));
		UIManager.put("TextField.font",
			new Font(fontFace, Font.PLAIN, fontSize));

		UIManager.put("ComboBox.font",
			new Font(fontFace, Font.PLAIN, fontSize));

		UIManager.put("Label.font",
			new Font(fontFace, Font.PLAIN, fontSize));
		UIManager.put("TextArea.font",
			new Font(fontFace, Font.PLAIN, fontSize));

		UIManager.put("Tree.font",
			new Font(fontFace, Font.PLAIN, fontSize));

	}


} // ImageViewerApp
