package com.bridadex.visimageviewer;

import com.bridadex.feature.Executable;
import com.bridadex.feature.FeatureManager;
import com.bridadex.imageio.ImageAttributesPanel;
import com.bridadex.imageio.ImageInfoPanel;
import com.bridadex.imageio.ImageMetadataPanel;
import com.bridadex.imageviewer.GeomManip;
import com.bridadex.imageviewer.ImageCanvas2D;
import com.bridadex.imageviewer.LensPanel;
import com.bridadex.imageviewer.PanZoom;
import com.bridadex.imageviewer.ui.RotateUI;
import com.bridadex.imageviewer.ui.ShearPane;
import com.bridadex.listselect.FileBrowser;
import com.bridadex.ui.DialogPane;
import com.bridadex.ui.DialogWindow;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.imageio.ImageReader;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Performs actions from image menus.<br>
 * This is a singleton-based class, so there will be only one instance.
 */
public class ImageManager extends FeatureManager implements Executable {
	/**
	 * Created eagerly when the class loads. The private constructor keeps this the only instance.
	 */
	private static ImageManager imageManager = new ImageManager();

	// internal command numbers
	public static final int ROTATE_CUSTOM = 4;
	public static final int LENS = 22;
	public static final int SHEAR_CUSTOM = 44;
	public static final int SHOW_READ_ATTRIBUTES = 33;
	public static final int SHOW_METADATA = 55;
	public static final int SHOW_IMAGE_INFO = 66;

    /**
     * Holds at most one lens window. A new lens disposes of the previous one.
     */
    private JFrame lensFrame = null;
    
    LensPanel lensPanel;
    
	private ImageManager() {
	} 
	
	public static ImageManager getInstance() {
		return imageManager;
	}

    /**
    * Activates or deactivates the lens.
    * @param  b  on/off switch
    */
	public void lens(boolean b) { 
  	PanZoom panZoom = ImageViewerApp.panZoom;
		if (!b) {
			// The null checks let lens(false) run before any lens was ever shown.
			if (lensPanel != null) {
				lensPanel.setLensOn(false);
			}
			if (lensFrame != null) {
				lensFrame.dispose();
			}

			// Panning is re-enabled even when no lens existed.
			panZoom.setPanOn(true);
			panZoom.setPanZoomOn(true);
		} else {
			if (lensFrame != null) { // get rid of lingering lensFrame, if any
				lensFrame.dispose();
			}
			lensFrame = new JFrame();
			lensFrame.addWindowListener(new WindowAdapter() {
				// Reads the lensPanel field, not a local, so it turns off whichever panel is
				// current when the window closes. That field is set below, before the frame is
				// shown.
				public void windowClosing(WindowEvent evt) {
					panZoom.setPanOn(true);
					panZoom.setPanZoomOn(true);
					lensPanel.setLensOn(false);
				}
			});
            ImageCanvas2D viewer = ImageViewerApp.viewer;
			lensPanel = new LensPanel(viewer);
			lensFrame.getContentPane().add(lensPanel);
			lensFrame.pack();
			// Panning is turned off before the lens window appears and the lens is switched on.
			panZoom.setPanOn(false);
			panZoom.setPanZoomOn(false);
			lensFrame.show();
			lensPanel.setLensOn(true);
		}
	}

	/**
	* Customizes rotation settings
	*/
	public void rotateCustom() { 
	    // The rotate pane is obtained through getInstance and not built fresh. The shear dialog
	    // below builds a new pane on every call.
	    RotateUI ui = RotateUI.getInstance(ImageViewerApp.manip);
	    Dimension dim = ui.getComponent().getPreferredSize();
	    Point pt = computeDialogLocation(dim);
	    DialogWindow.showInfoDialog(ImageViewerApp.getInstance(),
	      ui, "Rotate", pt);    
	}

    
	/**
	* Customizes shear settings
	*/
	public void shearCustom() { 
      GeomManip manip = ImageViewerApp.manip;
      DialogPane ds = new ShearPane(manip);
	    Dimension dim = ds.getComponent().getPreferredSize();
	    Point pt = computeDialogLocation(dim);
	    DialogWindow.showInfoDialog(ImageViewerApp.getInstance(),
	      (JComponent)ds, "Shaer", pt);    
	}

    
	
	/**
	* Dialog showing reader attributes
	*/
	public void showReadAttributes() {
		// Only the first selected file is used. With no selection nothing happens. Any exception
		// is reported on the message bar, and no dialog appears.
		try {
          FileBrowser fb = ImageViewerApp.fileBrowser;
		  String[] selectedFiles = fb.getSelectedFileList();
		  if (selectedFiles.length > 0) {
			ImageAttributesPanel.showDialog(ImageViewerApp.imageLoader.getReader(),
			    selectedFiles[0]);
		  }
		} catch (Exception e) {
			ImageViewerApp.getInstance().setMessage("Unable to show reader attributes. Cause : " +
				e.getMessage());
		}
	}
	
	/**
	* Dialog showing metadata
	*/
	public void showMetadata() {
		try {
          FileBrowser fb = ImageViewerApp.fileBrowser;
		  String[] selectedFiles = fb.getSelectedFileList();
		  if (selectedFiles.length > 0) {
			ImageMetadataPanel.showDialog(ImageViewerApp.imageLoader.getReader(),
			    selectedFiles[0]);
		  }
		} catch (Exception e) {
			ImageViewerApp.getInstance().setMessage("Unable to show metadata. Cause : " +
				e.getMessage());
		}
	}

	/**
	* Dialog showing image data information (sample model, image type, ...)
	*/
	public void showImageInfo() {
		try {
          FileBrowser fb = ImageViewerApp.fileBrowser;
		  String[] selectedFiles = fb.getSelectedFileList();
		  if (selectedFiles.length > 0) {
			// Reads the raw type of the reader's first image, getMinIndex(). ImageReader throws
			// IllegalStateException when no input is set, and the catch reports it on the message bar.
			ImageReader reader = ImageViewerApp.imageLoader.getReader();
            ImageInfoPanel.showDialog(
		      reader.getRawImageType( reader.getMinIndex()), 
		      selectedFiles[0]);
		  }
		} catch (Exception e) {
			ImageViewerApp.getInstance().setMessage("Unable to show image data info. Cause : " +
				e.getMessage());
		}
	}
    
	/**
	* Executes the selected command.
	* @param  cmdno  command number
	*/
	public void execute(int cmdno) {
	  // The lens is only ever turned on from here. Unknown numbers are ignored.
	  switch(cmdno) {
		case ROTATE_CUSTOM : rotateCustom(); break;
		case SHEAR_CUSTOM : shearCustom(); break;
		case LENS : lens(true); break;
		case SHOW_READ_ATTRIBUTES : showReadAttributes(); break;
        case SHOW_METADATA : showMetadata(); break;
        case SHOW_IMAGE_INFO : showImageInfo(); break;

		}
	}
	
	/**
	* Rotates the displayed image. 
	* @param  rot   1: -90 degrees, 2: +90 degrees, 3: 180 degrees, 4: custom
	*/
	public void rotate(int rot) {
      GeomManip manip = ImageViewerApp.manip;
      RotateUI rotateUI 
        = RotateUI.getCurrentInstance();
        switch(rot) {
		case 1: 
			manip.rotateAbsolute(-Math.PI / 2.0);
            // An open rotate pane is refreshed to show the new angle. getCurrentInstance may
            // return null, hence the check.
            if(rotateUI != null) rotateUI.populate();
			break;
		case 2:
			manip.rotateAbsolute(Math.PI / 2.0);
            if(rotateUI != null) rotateUI.populate();
			break;
		case 3: 
			manip.rotateAbsolute(Math.PI);
            if(rotateUI != null) rotateUI.populate();
            break;
		case 4:
			rotateCustom();
		}
	}

	/**
	 * Reset all manipulation to 0
	 */
	public void resetManipulation() {
      GeomManip manip = ImageViewerApp.manip;
	  manip.resetManipulation();
      // Unlike rotate, the pane is fetched with getInstance(manip) and populated without a null
      // check.
      RotateUI rotateUI = RotateUI.getInstance(manip);
	  rotateUI.populate();
	}

}
