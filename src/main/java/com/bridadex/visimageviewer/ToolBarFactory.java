/*
 * Builds two horizontal Swing toolbars of fixed-size icon buttons, one for zooming, flipping,
 * rotating and shearing the image and one for the canvas display mode. Each button is paired with
 * a listener from the nested adapter classes. Each adapter keeps the mode value it was built with
 * and, on click, reaches the application through the ImageViewerApp or ImageManager singletons.
 * Those singletons are looked up only when a button is pressed, so they must exist by then rather
 * than when the toolbar is built.
 */
package com.bridadex.visimageviewer;

import com.bridadex.imageviewer.ImageManipulator;
import com.bridadex.imageviewer.ZoomGUI;
import com.bridadex.imageviewer.ui.IconFactory;
import com.bridadex.ui.IconButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToolBar;

public class ToolBarFactory
{

  /**
   * Both sizes are 20, so every icon and button here is a 20 by 20 square; changing one dimension
   * alone makes the icons non-square.
   */
  static private int icw = 20;			// Icon width
  static private int ich = 20;			// Icon height

  /**
   *  Toolbar with interactive image manipulation buttons
   */
  static public JToolBar createImageManipToolBar(ImageManipulator manip)
  {

    JToolBar toolBar = new JToolBar("Image Manip", JToolBar.HORIZONTAL);

    IconButton buttonZoomIn = new IconButton(new IconFactory.ZoomIcon(icw, ich, true));
    buttonZoomIn.setToolTipText("Zoom in");
    // Making maximum and minimum equal pins the button at 20 by 20, so the toolbar layout neither
    // stretches nor shrinks it.
    buttonZoomIn.setMaximumSize(new Dimension(ich, icw));
    buttonZoomIn.setMinimumSize(new Dimension(ich, icw));

    IconButton buttonZoomOut = new IconButton(new IconFactory.ZoomIcon(icw, ich, false));
    buttonZoomOut.setToolTipText("Zoom out");
    buttonZoomOut.setMaximumSize(new Dimension(ich, icw));
    buttonZoomOut.setMinimumSize(new Dimension(ich, icw));

    IconButton buttonFlipHorz = new IconButton(new IconFactory.FlipIcon(icw, ich, CanvasManager.LEFT_RIGHT));
    buttonFlipHorz.setToolTipText("Flip left to right");
    buttonFlipHorz.setMaximumSize(new Dimension(ich, icw));
    buttonFlipHorz.setMinimumSize(new Dimension(ich, icw));

    IconButton buttonFlipVert = new IconButton(new IconFactory.FlipIcon(icw, ich, CanvasManager.TOP_BOTTOM));
    buttonFlipVert.setToolTipText("Flip top to bottom");
    buttonFlipVert.setMaximumSize(new Dimension(ich, icw));
    buttonFlipVert.setMinimumSize(new Dimension(ich, icw));

    IconButton buttonFlipBoth = new IconButton(new IconFactory.FlipIcon(icw, ich, CanvasManager.LEFT_RIGHT_TOP_BOTTOM));
    buttonFlipBoth.setToolTipText("Flip left to right ");
    buttonFlipBoth.setMaximumSize(new Dimension(ich, icw));
    buttonFlipBoth.setMinimumSize(new Dimension(ich, icw));
    buttonFlipBoth.setToolTipText("Flip left to right, top to bottom");

    // The same code that picks the rotate icon here is passed to RotateModeAdapter below, so a
    // code must be changed in both places to keep picture and action matched.
    IconButton buttonRotateCW = new IconButton(new IconFactory.RotateIcon(icw, ich, 1));
    buttonRotateCW.setToolTipText("Rotate clockwise 90");
    buttonRotateCW.setMaximumSize(new Dimension(ich, icw));
    buttonRotateCW.setMinimumSize(new Dimension(ich, icw));

    IconButton buttonRotateCCW = new IconButton(new IconFactory.RotateIcon(icw, ich, 2));
    buttonRotateCCW.setToolTipText("Rotate counter clockwise 90");
    buttonRotateCCW.setMaximumSize(new Dimension(ich, icw));
    buttonRotateCCW.setMinimumSize(new Dimension(ich, icw));

    IconButton buttonRotate180 = new IconButton(new IconFactory.RotateIcon(icw, ich, 3));
    buttonRotate180.setToolTipText("Rotate 180");
    buttonRotate180.setMaximumSize(new Dimension(ich, icw));
    buttonRotate180.setMinimumSize(new Dimension(ich, icw));

    IconButton buttonRotateCustom = new IconButton(new IconFactory.RotateIcon(icw, ich, 4));
    buttonRotateCustom.setToolTipText("Rotate custom");
    buttonRotateCustom.setMaximumSize(new Dimension(ich, icw));
    buttonRotateCustom.setMinimumSize(new Dimension(ich, icw));

    IconButton buttonShear = new IconButton(new IconFactory.ShearIcon(icw, ich));
    buttonShear.setToolTipText("Shear");
    buttonShear.setMaximumSize(new Dimension(ich, icw));
    buttonShear.setMinimumSize(new Dimension(ich, icw));

    // The order of these add calls is the left-to-right order of the buttons on the toolbar.
    toolBar.add(buttonZoomIn);
    toolBar.add(buttonZoomOut);
    toolBar.add(buttonFlipHorz);
    toolBar.add(buttonFlipVert);
    toolBar.add(buttonFlipBoth);
    toolBar.add(buttonRotateCW);
    toolBar.add(buttonRotateCCW);
    toolBar.add(buttonRotate180);
    toolBar.add(buttonRotateCustom);
    toolBar.add(buttonShear);

    // Every button gets its own adapter instance holding its mode, so the listeners share no state
    // with each other.
    buttonZoomIn.addActionListener(new ZoomAdapter(true));
    buttonZoomOut.addActionListener(new ZoomAdapter(false));
    buttonFlipHorz.addActionListener(new FlipModeAdapter(CanvasManager.LEFT_RIGHT));
    buttonFlipVert.addActionListener(new FlipModeAdapter(CanvasManager.TOP_BOTTOM));
    buttonFlipBoth.addActionListener(new FlipModeAdapter(CanvasManager.LEFT_RIGHT_TOP_BOTTOM));

    buttonRotateCW.addActionListener(new RotateModeAdapter(1));
    buttonRotateCCW.addActionListener(new RotateModeAdapter(2));
    buttonRotate180.addActionListener(new RotateModeAdapter(3));
    buttonRotateCustom.addActionListener(new RotateModeAdapter(4));
    buttonShear.addActionListener(new ShearAdapter());

    return toolBar;
  }

  /**
   *  Tool bar for controlling the canvas
   */
  static public JToolBar createCanvasToolBar(ImageManipulator manip)
  {
    JToolBar toolBar = new JToolBar("Canvas", JToolBar.HORIZONTAL);

    IconButton buttonActualSize = new IconButton(new IconFactory.DisplayModeIcon(icw, ich, CanvasManager.ACTUAL_SIZE));
    buttonActualSize.setToolTipText("Actual size");
    buttonActualSize.setMaximumSize(new Dimension(ich, icw));
    buttonActualSize.setMinimumSize(new Dimension(ich, icw));

    IconButton buttonBestFit = new IconButton(new IconFactory.DisplayModeIcon(icw, ich, CanvasManager.BEST_FIT));
    buttonBestFit.setToolTipText("Best fit");
    buttonBestFit.setMaximumSize(new Dimension(ich, icw));
    buttonBestFit.setMinimumSize(new Dimension(ich, icw));
    toolBar.add(buttonBestFit);

    IconButton buttonVPFit = new IconButton(new IconFactory.DisplayModeIcon(icw, ich, CanvasManager.VIEWPORT_FIT));
    buttonVPFit.setToolTipText("Viewport fit");
    buttonVPFit.setMaximumSize(new Dimension(ich, icw));
    buttonVPFit.setMinimumSize(new Dimension(ich, icw));

    // Adding a component that is already in a container moves it, so these three calls fix the
    // final order as actual size, best fit, viewport fit.
    toolBar.add(buttonActualSize);
    toolBar.add(buttonBestFit);
    toolBar.add(buttonVPFit);

    buttonActualSize.addActionListener(new DisplayModeAdapter(CanvasManager.ACTUAL_SIZE));
    buttonBestFit.addActionListener(new DisplayModeAdapter(CanvasManager.BEST_FIT));
    buttonVPFit.addActionListener(new DisplayModeAdapter(CanvasManager.VIEWPORT_FIT));

    return toolBar;
  }

  /**
   *  Zooms in or out around the current magnification center
   */
  static class ZoomAdapter implements ActionListener
  {
    /**
     * The constructor always overwrites this default.
     */
    boolean zoomIn = true; // False is zoom out

    public ZoomAdapter(boolean zoomin) {
      super();
      this.zoomIn = zoomin;
    }

    /**
     * The zoom direction is written to the shared ZoomGUI before zoom is called. Because that
     * object is shared, the last button pressed leaves its direction set on it. Zooming around
     * getMagCenter keeps the current centre instead of using a mouse position.
     */
    public void actionPerformed(ActionEvent event)
    {
      ZoomGUI zoomGUI = ImageViewerApp.getInstance().panZoom.getZoomGUI();
      zoomGUI.setZoomOut(!zoomIn);
      Point p = zoomGUI.getMagCenter();
      zoomGUI.zoom(p.x, p.y);
    }
  }

  /**
   *  Flips the image with the given flip mode
   */
  static class FlipModeAdapter implements ActionListener
  {
    /**
     * One of the CanvasManager flip constants, passed unchanged to the manipulator.
     */
    int flipmode;

    public FlipModeAdapter(int fm) {
      super();
      this.flipmode = fm;
    }

    public void actionPerformed(ActionEvent event)
    {
      // The flip goes through the manipulator held by the ImageViewerApp singleton, not through
      // the manip argument given to the factory.
      ImageViewerApp.getInstance().manip.flip(flipmode);
      System.out.println("flip mode = " + flipmode);

    }
  }

  /**
   *  Switches the viewer's display mode
   */
  static class DisplayModeAdapter implements ActionListener
  {

    /**
     * One of the CanvasManager display constants: ACTUAL_SIZE, BEST_FIT or VIEWPORT_FIT.
     */
    int dispmode;

    public DisplayModeAdapter(int dispmode) {
      super();
      this.dispmode = dispmode;
    }

    public void actionPerformed(ActionEvent event)
    {
      // The viewer is looked up on each click, so it always acts on whatever viewer the app holds
      // at that moment.
      ImageViewerApp.getInstance().viewer.setDisplayMode(dispmode);
    }
  }

  /**
   *  Rotates the image with the given rotate mode
   */
  static class RotateModeAdapter implements ActionListener
  {
    /**
     * Numeric rotate code shared with the button's icon. By the tooltips, 1 is clockwise, 2
     * counter clockwise, 3 is 180 and 4 custom.
     */
    int rotateMode;

    public RotateModeAdapter(int rotateMode) {
      super();
      this.rotateMode = rotateMode;
    }

    public void actionPerformed(ActionEvent event)
    {
      // Unlike flipping, rotation is sent through the ImageManager singleton.
      ImageManager man = ImageManager.getInstance();
      man.rotate(rotateMode);
    }
  }

  /**
   *  Applies a custom shear to the image
   */
  static class ShearAdapter implements ActionListener {
    public ShearAdapter() {
      super();
    }

    public void actionPerformed(ActionEvent event)
    {
      // No parameters are passed; the amount of shear is left entirely to ImageManager.
      ImageManager.getInstance().shearCustom();
    }
  }
}
