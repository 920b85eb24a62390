/*
 * Receives finished images and file selections and hands the images to an ImageManipulator viewer
 * on the Swing event thread. A FileBrowser selection event sets the image path and lists the
 * plugin class names of the readers ImageIOUtil offers for it, and getCurrentReader picks one of
 * those readers by readersIndex. imageLoaded stores the image and queues an ImagePaint, which sets
 * the image on the viewer and then polls until the viewer reports it drawn before firing
 * imageDrawn. A static helper tiles several images into one grid buffer.
 */
package com.bridadex.imageio;

import com.bridadex.imageviewer.ImageManipulator;
import com.bridadex.listselect.FileBrowser;
import com.bridadex.ui.CursorDisplay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.IIOException;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ImagePainter implements RenderedImageLoadedListener, PropertyChangeListener {

  protected ImageReader reader;
  protected RenderedImage image;
  protected String path;

  private com.bridadex.imageviewer.ImageManipulator viewer;

  private int readersIndex = 0;
  /**
   * Plugin class names in the map's key order, rebuilt on each file selection.
   */
  private String[] currentReaderClassNames = new String[0];
  protected PropertyChangeSupport pcNotifier;

  public ImagePainter(com.bridadex.imageviewer.ImageManipulator viewer) {
    this.viewer = viewer;
    pcNotifier = new PropertyChangeSupport(this);
  }

  protected void setCurrentImage(RenderedImage image) {
    this.image = image;
  }

  public RenderedImage getCurrentImage() {
    return this.image;
  }

  public void setMessage(String m) {
    // With a null old value, PropertyChangeSupport fires every message, even a repeated one;
    // fireImageDrawnEvent relies on the same rule.
    pcNotifier.firePropertyChange("message", null, m);
  }

  public void setImagePath(String path) {
    this.path = path;
    // A new path resets the choice to the default reader.
    readersIndex = 0;
  }

  public String getImagePath() {
    return path;
  }

  private void listCurrentReaders() throws IIOException {
    System.out.println("list readers");
    Map map = ImageIOUtil.getAllReaders(path);
    Iterator iter = map.keySet().iterator();
    int r = map.size();
    System.out.println("list r size =" + r);
    currentReaderClassNames = new String[r];

    int i = 0;
    while (iter.hasNext()) {
      // The map's keys are ImageReaderSpi providers; a key of any other type would throw
      // ClassCastException here.
      ImageReaderSpi format = (ImageReaderSpi) iter.next();
      currentReaderClassNames[i] = format.getPluginClassName();
      System.out.println("classname " + currentReaderClassNames[i]);
      i++;
    }
  }

  public ImageReader getCurrentReader() throws IIOException {

    // Index 0 means ImageIOUtil's default reader; any other index takes the reader stored under
    // the Nth key in the map's iteration order, and falls back to the default when the index runs
    // past the end.
    if (readersIndex == 0) {
      return ImageIOUtil.getReader(path);
    }
    System.out.println("readersIndex = " + readersIndex);
    Map map = ImageIOUtil.getAllReaders(path);
    Iterator iter = map.keySet().iterator();
    int i = 0;
    ImageReader reader = null;
    while (iter.hasNext()) {
      Object name = iter.next();
      if (readersIndex == i) {
        reader = (ImageReader) map.get(name);
        System.out.println("in readersIndex = " + readersIndex);
        break;
      }
      i++;
    }

    if (reader == null) {
      return ImageIOUtil.getReader(path);
    }
    return reader;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Matches FileBrowser.SELECTED_FILE_LIST_EVENT, ignoring case. Only the first selected file
    // becomes the path, and the reader list is rebuilt even when nothing is selected.
    if (evt.getPropertyName().equalsIgnoreCase(FileBrowser.SELECTED_FILE_LIST_EVENT)) {
      Object obj = evt.getSource();
      if (obj instanceof FileBrowser) {
        FileBrowser fileBrowser = (FileBrowser) obj;
        File f = fileBrowser.getCurrentDir();
        String[] files = fileBrowser.getSelectedFileList();
        if (files.length > 0) {
          // Example: a current directory /pics with a.png selected gives /pics, then the
          // separator, then a.png; with no current directory the bare file name is used.
          setImagePath(
              (f != null ? f.getAbsolutePath() + File.separator : "") + files[0]);
        }
        // getReaders

        try {
          listCurrentReaders();
        } catch (Exception exp) {
          exp.printStackTrace();
        }
      }
    }
  }

  public void imageLoaded(RenderedImageLoadedEvent event) {
    // The cast requires the viewer to be a JComponent, and the wait cursor is switched off before
    // the null check, so it clears even when there is no image.
    CursorDisplay.showWaitCursor((JComponent) viewer, false);

    RenderedImage image = event.getImage();
    setCurrentImage(image);

    if (image != null) {

      display(image);

    } else {
      setMessage("Image is null");
    }
  }

  public void display(RenderedImage image) {
    if (image == null) {
      setMessage("Image not loaded");
      return;
    }

    // The ImagePaint is built from the field, which imageLoaded has just set to the same image;
    // the viewer is touched only from the queued run on the event thread.
    ImagePaint paint = new ImagePaint(this.image);
    SwingUtilities.invokeLater(paint);
  }

  public static RenderedImage createAggregateImage(RenderedImage images[], Dimension imagePanelSize) {

    /*
     Scale each image down to fit one cell of a square grid,
     then draw the images row by row into one buffer.
    */
    if (images == null || imagePanelSize == null) {
      throw new IllegalArgumentException("null arguments");
    }

    int width = 0;
    int height = 0;
    int max_image_height = 0;

    int noImages = images.length;
    if (noImages == 0) {
      return null;
    }
    // The grid is square: 5 images give ceil(sqrt 5) = 3 rows and 3 columns, so a 600 x 300 panel
    // yields cells of 200 x 100.
    int rows = (int) Math.ceil(Math.sqrt(noImages));
    int columns = rows;

    int max_h = imagePanelSize.width / columns;
    int max_v = imagePanelSize.height / rows;

    float[] mag_a = new float[noImages];
    int[] width_a = new int[noImages];
    int[] height_a = new int[noImages];
    int h, v;
    int gap = 2;
    for (int i = 0; i < noImages; i++) {
      h = images[i].getWidth();
      v = images[i].getHeight();
      // Example: a 400 x 100 image in a 200 x 100 cell gets mag min(0.5, 1.0) = 0.5 and is drawn
      // at 200 x 50.
      mag_a[i] = getMag(new Dimension(h, v), new Dimension(max_h, max_v));

      width_a[i] = (int) (h * mag_a[i]);
      height_a[i] = (int) (v * mag_a[i]);

      // The buffer's width and height are sums over all images rather than over one row or column,
      // so every row and column of the grid fits inside it.
      width += width_a[i] + gap;
      height += height_a[i] + gap;
    }

    BufferedImage screenBuffer =
        GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice()
            .getDefaultConfiguration()
            .createCompatibleImage(width, height, Transparency.TRANSLUCENT);

    Graphics2D gp = screenBuffer.createGraphics();

    int new_width;
    int new_height = height_a[0];
    int x = 0;
    int y = 0;
    int index = 0;
    for (int row = 0; row < rows; row++) {
      for (int col = 0; col < columns; col++) {
        // Cells fill left to right, row by row; once index passes the last image the row stops,
        // though y still advances by the gap.
        index = col + row * columns;
        if (index >= images.length) {
          break;
        }

        RenderedImage image = images[index];
        new_width = width_a[index];
        new_height = height_a[index];
        max_image_height = Math.max(max_image_height, new_height);

        if (image != null) {
          System.out.println("mag = " + (mag_a) + " x = " + x + " y = " + y);
          // The cast requires each element to also be an Image, such as a BufferedImage, and
          // drawImage scales it to its computed size.
          gp.drawImage((Image) image, x, y, new_width, new_height, null);
          x += (new_width + gap);
        }
      }
      x = 0;
      // Each row is as tall as its tallest scaled image plus the 2-pixel gap.
      y += (max_image_height + gap);
      max_image_height = 0;
      System.out.println("y = " + y);
    }
    gp.dispose();

    return screenBuffer;
  }

  public void fireImageDrawnEvent() {
    pcNotifier.firePropertyChange("imageDrawn", null, new Boolean(true));
  }

  public static float getMag(java.awt.Dimension d1, java.awt.Dimension d2) {
    if ((d1 == null) || (d2 == null)) {
      return 1;
    }
    float rtW = (float) d2.width / (float) d1.width;
    float rtH = (float) d2.height / (float) d1.height;
    float mag = 1.0f;

    // Taking the smaller ratio keeps the aspect ratio and fits both sides; the result can exceed
    // 1, which enlarges images smaller than the target.
    mag = (rtW < rtH) ? rtW : rtH;
    return mag;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    pcNotifier.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    pcNotifier.removePropertyChangeListener(l);
  }

  /**
   * The first run hands the image to the viewer and repaints. Later runs requeue themselves until
   * isImageDrawn is true, then fire imageDrawn once. If setImage throws, its message goes to
   * setMessage and nothing is requeued.
   */
  class ImagePaint implements Runnable {

    RenderedImage image;
    boolean firstTime = true;

    public ImagePaint(RenderedImage image) {
      this.image = image;
    }

    public void run() {
      if (firstTime) {
        try {
          viewer.setImage(image);
          ((JComponent) viewer).repaint();
          // firstTime is cleared before the requeue, so the next run polls isImageDrawn instead of
          // setting the image again.
          firstTime = false;
          SwingUtilities.invokeLater(this);
        } catch (Exception exp) {
          setMessage(exp.getMessage());
        }
      } else {

        // check if image is drawn to buffer
        if (!viewer.isImageDrawn()) {
          // Requeueing at the end of the event queue keeps the polling going without blocking
          // other events.
          SwingUtilities.invokeLater(this);
        } else {
          fireImageDrawnEvent();
        }
      }
    }
  }
}
