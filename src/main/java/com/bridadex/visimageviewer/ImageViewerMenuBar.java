/*
 * Builds the viewer's menu bar, taking the canvas and the static GeomManip from ImageViewerApp
 * when constructed. createUI adds the file, canvas and image menus from package classes, then the
 * Tools and Help menus built here. Display-mode and flip-mode items pass a CanvasManager code to
 * the canvas and then rewrite the message bar through the app, using the two mode-to-text methods.
 * Items in the Flip submenu instead pass their code to the GeomManip. Some builder methods add
 * their menu to this bar themselves as well as returning it.
 */
package com.bridadex.visimageviewer;

import com.bridadex.imageio.PluginInfoPanel;
import com.bridadex.imageviewer.GeomManip;
import com.bridadex.imageviewer.ImageManipulator;
import com.bridadex.imageviewer.ManipUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageViewerMenuBar extends JMenuBar
{
		class OpenAdapter implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		}

		class SaveAdapter implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		}

		class SaveAsAdapter implements ActionListener
		{
			public void actionPerformed(ActionEvent ae)
			{
			}
		}

		/**
		 * Source of the canvas, and the route to the message bar via setMessage.
		 */
		ImageViewerApp app;

		protected Locale curLocale;
			// the current locale

		protected String copyRight;
		protected String author;
		protected String helpMidText;
		protected String helpBoxTitle;
		private String aboutString = "This Image Viewer was developed by \n" +
									"Sample Software Inc., Springfield\n" +
									"Send email to info@sample-software.example " +
									"for more info";
		private String aboutTitle = "About Sample Image Viewer";

		private JMenuItem open;
		private JMenuItem exit;
		private JMenuItem save;
		private JMenuItem saveas;
		private JMenuItem print;
		private JMenuItem help;
		private JMenuItem about;
		private javax.swing.JMenu lookAndFeel;

		/**
		 * Captured once in the constructor; the mode adapters call app.getViewer() afresh instead
		 * of using this field.
		 */
		ImageManipulator viewer;

		/**
		 * Copied from the static ImageViewerApp.manip when the bar is constructed, so later
		 * assignments to that static field are not seen here.
		 */
		protected GeomManip manip;

		protected javax.swing.JFrame lensFrame;
		/**
		 * Created on the first Rotate/Shear action and reused on later ones.
		 */
		protected javax.swing.JFrame manipFrame;

		/**
		 * Collects the locale and print menus as their builders run; addMenus works on the vector
		 * it is given, not on this one.
		 */
		Vector menus = new Vector();

	public static void main(String[] args)
	{
	}

	public ImageViewerMenuBar(ImageViewerApp app)
	{
		this.app = app;

		this.viewer = app.getViewer();
		this.manip = ImageViewerApp.manip;

		createUI();
	}

	public void createUI()
	{
		// The order of these calls sets the left-to-right order of the menus.
		add(new FileMenu().createFileMenu());
		add(new CanvasMenu().createCanvasMenu());
		add(new ImageMenu().createImageMenu());

		add(createInfoMenu());
		add(createHelpMenu());
	}

	/**
	 * Goes through the app, so the text reaches both the console and the message bar.
	 */
	private void updateMessageBar(String message) {
		app.setMessage(message);
	}

	public JMenu createInfoMenu()
	{
		final JMenu infoMenu = new JMenu("Tools");
		JMenuItem infoItem = new JMenuItem("Show Plugin Info");
		// Each Tools item catches any exception from its dialog and shows the exception's message
		// in the message bar.
		infoItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					try {
						PluginInfoPanel.showDialog();
					} catch(Exception e) {
						app.setMessage(e.getMessage());
					}
				}
			});
		JMenuItem readerInfo = new JMenuItem("Show Reader Info");
		readerInfo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					try {
						PluginInfoPanel.showReadersInfoDialog();
					} catch(Exception e) {
						app.setMessage(e.getMessage());
					}
				}
			});
		JMenuItem writerInfo = new JMenuItem("Show Writer Info");
		writerInfo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					try {
						PluginInfoPanel.showWritersInfoDialog();
					} catch(Exception e) {
						app.setMessage(e.getMessage());
					}
				}
			});

		infoMenu.add(infoItem);
		infoMenu.add(readerInfo);
		infoMenu.add(writerInfo);

		return infoMenu;
	}


	public JMenu createSaveMenu()
	{
		JMenuItem saveItem = new JMenuItem("Save");

		saveItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{

				}
			});

		JMenuItem saveAsItem = new JMenuItem("Save As");

		saveAsItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{

				}
			});

		JMenu saveMenu = new JMenu("Save");
		saveMenu.add(saveItem);
		saveMenu.add(saveAsItem);

		return saveMenu;
	}

	public JMenu createHelpMenu()
	{
		help = new JMenuItem("Help");
		help.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// The dialog is parented on this menu bar, so it centers over the frame.
					JOptionPane.showMessageDialog(ImageViewerMenuBar.this,
							" Read ImageViewerUserManual.html",
							"Help",
							JOptionPane.INFORMATION_MESSAGE);
				}
			});

		about = new JMenuItem("About");

		about.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					JOptionPane.showMessageDialog(ImageViewerMenuBar.this, aboutString, aboutTitle, JOptionPane.INFORMATION_MESSAGE);
				}
			});



		JMenu helpMenu = new JMenu("Help");
		helpMenu.add(help);
		helpMenu.add(about);


		// Adds the menu to this bar directly; createUI also adds the returned menu, and a Swing
		// container holds a given component once, moving it to the end.
		add(helpMenu);
		return helpMenu;
	}

	class LocaleAdapter implements ActionListener
	{
		Locale locale;	// no locale set

		public LocaleAdapter(Locale locale)
		{}

		public void actionPerformed(ActionEvent ae)
		{

		}
	}

	public JMenu createLocaleMenu()
	{
		LocaleAdapter usLocale = new LocaleAdapter(Locale.US);
		JMenuItem us = new JMenuItem("US");
		us.addActionListener(usLocale);


		LocaleAdapter ukLocale = new LocaleAdapter(Locale.UK);
		JMenuItem uk = new JMenuItem("UK");
		uk.addActionListener(ukLocale);


		LocaleAdapter frenchLocale = new LocaleAdapter(Locale.FRENCH);
		JMenuItem french = new JMenuItem("French");
		french.addActionListener(frenchLocale);

		LocaleAdapter germanLocale = new LocaleAdapter(Locale.GERMAN);
		JMenuItem german = new JMenuItem("German");
		german.addActionListener(germanLocale);

		JMenu localeMenu = new JMenu("Locale");
		localeMenu.add(us);
		localeMenu.add(uk);
		localeMenu.add(french);
		localeMenu.add(german);

		// Both added to the bar and recorded in the menus vector.
		add(localeMenu);
		menus.addElement(localeMenu);

		return localeMenu;
	}

	class PrintAdapter implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{

		}
	}

	public JMenu createPrintMenu()
	{
		print = new JMenuItem("Print");

		PrintAdapter printAdapter = new PrintAdapter();

		print.addActionListener(printAdapter);

		// Print Setup
		JMenuItem printSetup = new JMenuItem("Print Setup");

		JMenu printMenu = new JMenu("Print");
		printMenu.add(print);

		// Recorded in the menus vector and added to the bar, like the locale menu.
		menus.addElement(printMenu);
		add(printMenu);

		return printMenu;
	}

	/**
	 * Adds each element in vector order; an element that isn't a JMenu fails the cast with
	 * ClassCastException.
	 */
	public void addMenus(Vector menus)
	{
		Enumeration en = menus.elements();

		while(en.hasMoreElements())
		{
			add((JMenu) en.nextElement());
		}
	}



	/**
	 * The display and flip codes must match the cases in
	 * getDisplayModeString and getFlipModeString, or the message bar shows a blank.
	 */
	public JMenu createViewModeMenu() {
		JMenu canvasMenu = new JMenu("Canvas");

		JMenu viewModeMenu = new JMenu("Display Mode");
		JMenu flipModeMenu = new JMenu("Flip Mode");

		canvasMenu.add(viewModeMenu);
		canvasMenu.add(flipModeMenu);

		JMenuItem originalSize = new JMenuItem("Original Size");
		JMenuItem toFit = new JMenuItem("To Fit");
		JMenuItem scaled = new JMenuItem("Scaled");


		// Original Size maps to ACTUAL_SIZE, To Fit to VIEWPORT_FIT and Scaled to BEST_FIT; the
		// message bar then shows "Original size", "Fit the viewport" and "Scaled to fit the
		// viewport".
		originalSize.addActionListener(new DisplayModeAdapter(CanvasManager.ACTUAL_SIZE));
		toFit.addActionListener(new DisplayModeAdapter(CanvasManager.VIEWPORT_FIT));
		scaled.addActionListener(new DisplayModeAdapter(CanvasManager.BEST_FIT));

		viewModeMenu.add(originalSize);
		viewModeMenu.add(toFit);
		viewModeMenu.add(scaled);

		JMenuItem normalFlip = new JMenuItem("Normal");
		JMenuItem leftToRight = new JMenuItem("Left to Right");
		JMenuItem topToBottom = new JMenuItem("Top to Bottom");
		JMenuItem bothHorVerFlip =
			new JMenuItem("Top to Bottom and left to right");


		flipModeMenu.add(normalFlip);
		flipModeMenu.add(leftToRight);
		flipModeMenu.add(topToBottom);
		flipModeMenu.add(bothHorVerFlip);

		// The same four codes as in createFlipMenu, but here they set the canvas's flip mode
		// rather than calling GeomManip.flip.
		normalFlip.addActionListener(new FlipModeAdapter(CanvasManager.FLIP_NORMAL));
		leftToRight.addActionListener(new FlipModeAdapter(CanvasManager.LEFT_RIGHT));
		topToBottom.addActionListener(new FlipModeAdapter(CanvasManager.TOP_BOTTOM));
		bothHorVerFlip.addActionListener(new FlipModeAdapter(CanvasManager.LEFT_RIGHT_TOP_BOTTOM));

		return canvasMenu;
	}

	/**
	 * Reads both modes back from the canvas, e.g. BEST_FIT and LEFT_RIGHT give "Display Mode :
	 * Scaled to fit the viewport  Flip Mode : Left to right".
	 */
	public void updateMessageBar()
	{
		updateMessageBar("Display Mode : " +
			getDisplayModeString(app.getViewer().getDisplayMode()) +
			"  " + "Flip Mode : " +
			getFlipModeString(app.getViewer().getFlipMode()));
	}


	/**
	 * Used by the message bar
	 */
	public String getFlipModeString(int flipMode)
	{
		// Case labels must be compile-time constants, so CanvasManager's codes are constants; an
		// unknown code yields a single space.
		switch(flipMode)
		{
			case CanvasManager.FLIP_NORMAL :
				return "Normal";
			case CanvasManager.LEFT_RIGHT :
				return "Left to right";
			case CanvasManager.TOP_BOTTOM :
				return "Top to bottom";
			case CanvasManager.LEFT_RIGHT_TOP_BOTTOM :
				return "Top to bottom and left to right";
		}

		return " ";
	}

	/**
	 * Used by the message bar
	 * Provides a more descriptive text for each display mode
	 */
	public String getDisplayModeString(int displayMode)
	{
		// Unknown display codes also yield a single space, leaving that part of the message bar
		// blank.
		switch(displayMode)
		{
			case CanvasManager.VIEWPORT_FIT :
				return "Fit the viewport";
			case CanvasManager.BEST_FIT :
				return "Scaled to fit the viewport";
			case CanvasManager.ACTUAL_SIZE :
				return "Original size";
		}

		return " ";
	}


	/**
	 * Holds one flip code. Sets it on the canvas when one exists, echoes the code to the console
	 * and refreshes the message bar.
	 */
	protected class FlipModeAdapter implements ActionListener
	{
		int flipmode;

		public FlipModeAdapter(int flipmode)
		{
			this.flipmode = flipmode;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if(app.getViewer() != null)
			{
				app.getViewer().setFlipMode(flipmode);
				System.out.println("flip mode = " + flipmode);
			}

			updateMessageBar();
		}
	}


	/**
	 * Holds one display code and applies it to the canvas the same way FlipModeAdapter applies a
	 * flip code.
	 */
	protected class DisplayModeAdapter implements ActionListener
	{
		int dispmode;

		public DisplayModeAdapter(int dispmode)
		{
			this.dispmode = dispmode;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if(app.getViewer() != null)
			{
				app.getViewer().setDisplayMode(dispmode);
			}

			updateMessageBar();
		}
	}


	public JMenu createManipMenu()
	{
		JMenu manipMenu = new JMenu("Image");

		JMenu flipMenu = createFlipMenu();

		JMenuItem rotate = new JMenuItem("Rotate/Shear");
		JMenuItem lens = new JMenuItem("Lens");

		rotate.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// The frame and its ManipUI are built only once; the ManipUI drives the
					// GeomManip captured in the constructor.
					if(manipFrame == null)
					{
						manipFrame = new JFrame();
						ManipUI manipUI = new ManipUI(manip);
						manipFrame.getContentPane().add(manipUI);
						manipFrame.pack();
					}

					manipFrame.show();
				}
			});

		JCheckBoxMenuItem invert = new JCheckBoxMenuItem("Invert");


		invert.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent ce)
				{
					JCheckBoxMenuItem item = (JCheckBoxMenuItem)
						ce.getSource();
				}
			});


		manipMenu.add(flipMenu);
		manipMenu.add(rotate);
		manipMenu.add(invert);

		return manipMenu;
	}


	public JMenu createFlipMenu()
	{
		JMenu flipMenu = new JMenu("Flip");

		JMenuItem normalFlip = new JMenuItem("Normal");
		JMenuItem leftToRight = new JMenuItem("Left to Right");
		JMenuItem topToBottom = new JMenuItem("Top to Bottom");
		JMenuItem bothHorVerFlip =
			new JMenuItem("Top to Bottom and left to right");


		flipMenu.add(normalFlip);
		flipMenu.add(leftToRight);
		flipMenu.add(topToBottom);
		flipMenu.add(bothHorVerFlip);

		// Each item sends its CanvasManager flip code to GeomManip.flip through a FlipAdapter.
		normalFlip.addActionListener(new FlipAdapter(CanvasManager.FLIP_NORMAL));
		leftToRight.addActionListener(new FlipAdapter(CanvasManager.LEFT_RIGHT));
		topToBottom.addActionListener(new FlipAdapter(CanvasManager.TOP_BOTTOM));
		bothHorVerFlip.addActionListener(new FlipAdapter(CanvasManager.LEFT_RIGHT_TOP_BOTTOM));

		return flipMenu;
	}

	class FlipAdapter implements ActionListener
	{
		int flipmode;

		public FlipAdapter(int flipmode)
		{
			this.flipmode = flipmode;
		}

		public void actionPerformed(ActionEvent ae)
		{
			// Uses the manip field fixed at construction, not the current static field.
			manip.flip(flipmode);
		}
	}
} // ImageViewerMenuBar
