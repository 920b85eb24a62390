/*
 * Carries out File menu commands for the application: opening the list/select dialog, showing the
 * saver dialogs, printing the displayed image, switching look and feel and exiting. execute maps
 * each command number to one of these methods and then calls setMessage with empty text, whatever
 * the number was. Open and Save place their dialogs with computeDialogLocation from the dialog's
 * preferred size, and the commands read shared state from ImageViewerApp's static members.
 */
package com.bridadex.visimageviewer;

import com.bridadex.feature.Executable;
import com.bridadex.feature.FeatureManager;
import com.bridadex.imageio.ui.ImageSaverPane;
import com.bridadex.imageio.ui.ListSelectPane;
import com.bridadex.imageviewer.ImageCanvas2D;
import com.bridadex.ui.DialogPane;
import com.bridadex.ui.DialogWindow;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Performs commands from file menus.<br>
 * This is a singleton-based class, so there will be only one instance.
 */
public class FileManager extends FeatureManager implements Executable {
	private static FileManager fileManager =  new FileManager();

	// Internal command numbers
	public static final int OPEN = 1;
	public static final int EXIT = 2;
	public static final int SAVE = 3;
    public static final int SAVE_AS = 4;
    public static final int PRINT = 5;
	public static final int LOOK_AND_FEEL = 5;
	public static final int LOOK_AND_FEEL_METAL = 6;
	public static final int LOOK_AND_FEEL_NATIVE = 7;
	

	private FileManager() {
	} 

	public static FileManager getInstance() {
		return fileManager;
	}

	/**
	 * Open image file. Pop up a window with the file list.
	 */
	public void open() { 
	    // The pane is built from the app's file browser and image loader, and its preferred size
	    // decides where the dialog is placed.
	    DialogPane ds = ListSelectPane.getInstance(ImageViewerApp.fileBrowser, ImageViewerApp.imageLoader);
	    Dimension dim = ds.getComponent().getPreferredSize();
	    Point pt = computeDialogLocation(dim);
	    DialogWindow.showInfoDialog(ImageViewerApp.getInstance(),
	      (JComponent) ds, "List/Select images", pt);
	}
    
  public void updateLookAndFeel(String lnfClassName) {
    try {
      ImageViewerApp app = ImageViewerApp.getInstance();
      // The size is saved first because pack resets the frame to its preferred size under the new
      // look and feel; setSize then restores the size the window had.
      Dimension dim = app.getSize();
      UIManager.setLookAndFeel(lnfClassName);
      SwingUtilities.updateComponentTreeUI(app);
      app.pack();
      app.setSize(dim);
      app.getContentPane().validate();
      app.show();
    } catch(Exception error) {
        return;
    }
  }
    
  public void saveAs() {
      ImageCanvas2D viewer = ImageViewerApp.viewer;
      // Unlike save, this hands the image the viewer currently displays to
      // ImageSaverPane.showDialog.
      ImageSaverPane.showDialog(viewer.getDisplayedImage());
  }

	/**
	 * Shows the app's saver, which writes into the file browser's folder.
	 */
	public void save() {
		ImageViewerApp app = ImageViewerApp.getInstance();
		Point pt = computeDialogLocation(app.saver.getPreferredSize());
		DialogWindow.showInfoDialog(app, app.saver, "Save image", pt);
	}

	/**
	 * Prints the displayed image scaled to fit the page. With no printer, the print dialog itself
	 * tells the user and returns false.
	 */
	public void print() {
		final RenderedImage image = ImageViewerApp.viewer.getDisplayedImage();
		if (image == null) {
			JOptionPane.showMessageDialog(ImageViewerApp.getInstance(),
				"No image is displayed, nothing to print", "Print", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int page) {
				// Only page index 0 exists, so the job prints exactly one page.
				if (page > 0)
					return NO_SUCH_PAGE;
				// The smaller ratio keeps the whole image on the page with its aspect ratio; for
				// an imageable area of 468 by 648 and an image of 936 by 400 the ratios are 0.5
				// and 1.62, so scale is 0.5. An image smaller than the area is enlarged.
				double scale = Math.min(pf.getImageableWidth() / image.getWidth(),
					pf.getImageableHeight() / image.getHeight());
				Graphics2D g2 = (Graphics2D) g;
				// Translation comes before scaling so the margin offset stays in page units
				// instead of being scaled too.
				g2.translate(pf.getImageableX(), pf.getImageableY());
				g2.scale(scale, scale);
				g2.drawRenderedImage(image, new AffineTransform());
				return PAGE_EXISTS;
			}
		});
		try {
			// Printing happens only when the user confirms the dialog; a cancel returns false and
			// nothing is sent.
			if (job.printDialog())
				job.print();
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(ImageViewerApp.getInstance(),
				"Unable to print. Cause : " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void execute(int command) {
		switch(command) {
		case  OPEN :
			open(); break;
		case  EXIT :
			ImageViewerApp app = ImageViewerApp.getInstance();
            app.exit();
			break;
		case  SAVE_AS :
			saveAs(); break;
		case  SAVE :
			save(); break;
		case  PRINT :
			print(); break;
		case  LOOK_AND_FEEL_METAL :
            updateLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName()); 
            break;
		case  LOOK_AND_FEEL_NATIVE :
            updateLookAndFeel(UIManager.getSystemLookAndFeelClassName());  
            break;
        }
        setMessage("");
	}
	
}
