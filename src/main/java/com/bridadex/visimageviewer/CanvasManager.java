/*
 * Turns canvas menu command numbers into calls on the shared ImageCanvas2D held in
 * ImageViewerApp.viewer, then rewrites the message bar from the modes the viewer reports. execute
 * routes 0 to 2 to the display mode and 10, 11, 12 and 14 to the flip mode, and both paths end in
 * updateMessageBar, which maps each mode back to a label. ImageViewerApp.viewer and
 * ImageViewerApp.messageBar must be set before any command runs.
 */
package com.bridadex.visimageviewer;

import com.bridadex.feature.Executable;
import com.bridadex.feature.FeatureManager;
import com.bridadex.imageviewer.ImageCanvas2D;

import javax.swing.JTextArea;

/**
 * Performs commands from canvas menus.<br>
 * This is a singleton-based class, so there will be only one instance.
 */
public class CanvasManager extends FeatureManager implements Executable {
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static CanvasManager canvasManager = new CanvasManager();
	public static final int BACKGROUND = 11;
	public static final int FOREGROUND = 22;
    public static final int ACTUAL_SIZE = 2;
    public static final int BEST_FIT = 1;
    public static final int VIEWPORT_FIT = 0;
    public static final int FLIP_NORMAL = 10;
    public static final int LEFT_RIGHT = 11;
    public static final int TOP_BOTTOM = 12;
    public static final int LEFT_RIGHT_TOP_BOTTOM = 14;
	
	private CanvasManager() {
	} 
	
	public static CanvasManager getInstance() {
		return canvasManager;
	}
    
    public void applyDisplayMode(int displayMode) {
        ImageCanvas2D viewer = ImageViewerApp.viewer;
        viewer.setDisplayMode(displayMode);
        updateMessageBar();
    }
    
    public void applyFlipMode(int flipMode) {
        ImageCanvas2D viewer = ImageViewerApp.viewer;
        viewer.setFlipMode(flipMode);
        updateMessageBar();
    }
	
	/**
	 * Numbers outside the two case groups do nothing, not even a message bar update.
	 */
	public void execute(int cmdno) {
		switch(cmdno) {
        case VIEWPORT_FIT:
        case BEST_FIT:
        case ACTUAL_SIZE:
            applyDisplayMode(cmdno);
            break;
        case FLIP_NORMAL:
        case LEFT_RIGHT:
        case TOP_BOTTOM:
        case LEFT_RIGHT_TOP_BOTTOM:
            applyFlipMode(cmdno);
            break;
		}
	}

  /**
   * Reads both modes back from the viewer rather than taking them as arguments, so the text shows
   * what the viewer holds; for BEST_FIT with FLIP_NORMAL it reads "Display Mode : Best fit   Flip
   * Mode : Normal".
   */
  public void updateMessageBar() {
      ImageCanvas2D viewer = ImageViewerApp.viewer;
      JTextArea messageBar = ImageViewerApp.messageBar;
      int dispMode = viewer.getDisplayMode();
      int flipMode = viewer.getFlipMode();
      String modeString = getDisplayModeString(dispMode);
      String flipString = getFlipModeString(flipMode);
      messageBar.setText("Display Mode : " + modeString + "   "
              + "Flip Mode : " + flipString);
  }

  public String getFlipModeString(int flipMode) {
      // A value with no matching case keeps this single space as its label.
      String mode = " ";
      switch(flipMode) { 
        case CanvasManager.FLIP_NORMAL:
            mode = "Normal";
            break;
        case CanvasManager.LEFT_RIGHT:
            mode = "Left to right";
            break;
        case CanvasManager.TOP_BOTTOM:
            mode = "Top to bottom";
            break;
        case CanvasManager.LEFT_RIGHT_TOP_BOTTOM:
            mode = "Top to bottom and left to right";
            break;        
      }
      return mode;
  }
  
  public String getDisplayModeString(int displayMode) {
        String mode = " ";
        switch(displayMode) { 
            case CanvasManager.ACTUAL_SIZE:
                mode = "Actual size";
                break;
            case CanvasManager.BEST_FIT:
                mode = "Best fit";
                break;
            case CanvasManager.VIEWPORT_FIT:
                mode = "Viewport fit";
                break;
        }
        return mode;
  }
}
