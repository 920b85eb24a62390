/*
 * Reads images through an ImageIO reader and reports the results to two kinds of listeners. The
 * loader keeps a reader, three option flags, a list of image-loaded listeners and a set of
 * property-change listeners. Each readAsRenderedImage call builds a fresh ImageIOReader and copies
 * those flags and listeners into it. It then calls load and returns that reader's image.
 * fireImageLoadedEvent tells the image-loaded listeners first and then records the image, which
 * fires a "loadedImage" property change.
 */
package com.bridadex.imageio;

import java.awt.image.RenderedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.ImageReader;

/**
 * ImageLoader is utility class used to load or read RenderedImage on request.
 * ImageLoader is a bean that notifies registered listeners about loaded
 * images and property changes.
 */

public class ImageLoader {

	protected RenderedImage loadedImage = null;
	/**
	 * fireImageLoadedEvent casts every element to RenderedImageLoadedListener, so only such
	 * listeners may go in this list.
	 */
	protected Vector imgLst = new Vector();
	protected PropertyChangeSupport pcNotifier = new PropertyChangeSupport(this);

	protected ImageReader reader;
	/**
	 * These flags are read only when a new ImageIOReader is built, so changing them affects later
	 * reads, not one already running.
	 */
	protected boolean progressBarFlag;
	protected boolean progressiveLoadFlag;
	protected boolean multipageLoadFlag;

	/* 
	 *Constructs an ImageLoader object.
	 */
	public ImageLoader() { }

	/**
	 * Sets the ImageReader to be used by this component.
	 *
	 * @param reader an instance of ImageReader.
	 */
	public void setReader(ImageReader reader) {
    	this.reader = reader;
	}

	/**
	 * Returns the ImageReader used by this component.
	 *
	 * @return the ImageReader being used by this component.
	 */
	public ImageReader getReader() {
    	return this.reader;
	}

	public void setProgressBarSelected(boolean progressBarFlag) {
    	this.progressBarFlag = progressBarFlag;
	}

	public boolean isProgressBarSelected() {
    	return this.progressBarFlag;
	}

	public boolean isProgressiveLoadSelected() {
    	return this.progressiveLoadFlag;
	}
	
	public void setProgressiveLoadSelected(boolean progressiveLoadFlag) {
    	this.progressiveLoadFlag = progressiveLoadFlag;
	}

	public boolean isMultipageLoadSelected() {
    	return this.multipageLoadFlag;
	}
	
	public void setMultipageLoadSelected(boolean multipageLoadFlag) {
    	this.multipageLoadFlag = multipageLoadFlag;
	}

	/********************************************************************************
		ImageLoader methods
	 ********************************************************************************/

	public RenderedImage loadImage(String path) throws IIOException {
		// The stored reader is replaced before reading, so it stays replaced even if the read then
		// fails.
		reader = ImageIOUtil.getReader(path);
        return readAsRenderedImage(reader);
	}

	public RenderedImage loadImage(ImageReader reader) throws IIOException {
		this.reader = reader;
		return readAsRenderedImage(reader);
	}

	public RenderedImage loadImage(ImageReader reader, int updateRate) throws IIOException {
		this.reader = reader;
		return readAsRenderedImage(reader, updateRate);
	}

	/**
	 * Synchronized on this loader, so two reads through the same loader run one after the other.
	 */
	public synchronized RenderedImage readAsRenderedImage(ImageReader reader) throws IIOException {
		ImageIOReader ioReader = null;

		try {	
			ioReader = new ImageIOReader(reader);
			
			ioReader.addEventReceiverList( imgLst );
			ioReader.setProgressiveLoadSelected(progressiveLoadFlag);
			ioReader.setProgressBarSelected(progressBarFlag);
			ioReader.setMultipageReadSelected(multipageLoadFlag);

			// A snapshot of the current listeners; listeners added after this point are not handed
			// to this reader.
			PropertyChangeListener[] pcListenerList = pcNotifier.getPropertyChangeListeners();

			for(int i=0;i<pcListenerList.length;i++)
			  ioReader.addPropertyChangeListener(pcListenerList[i]);

			ioReader.load();
	    	return ioReader.getImage(); 
       } catch (Exception e) { 
			throw new IIOException("Can't read the image");
       }
		
	} 

	/**
	 * Same steps as the one-argument version; only the ImageIOReader constructor also gets
	 * updateRate.
	 */
	public synchronized RenderedImage readAsRenderedImage(ImageReader reader,int updateRate) throws IIOException {
		ImageIOReader ioReader = null;

		try {		
			ioReader = new ImageIOReader(reader, updateRate);

			ioReader.addEventReceiverList( imgLst );
			ioReader.setProgressiveLoadSelected(progressiveLoadFlag);
			ioReader.setProgressBarSelected(progressBarFlag);
			ioReader.setMultipageReadSelected(multipageLoadFlag);

			PropertyChangeListener[] pcListenerList = pcNotifier.getPropertyChangeListeners();

			for(int i=0;i<pcListenerList.length;i++)
			  ioReader.addPropertyChangeListener(pcListenerList[i]);

	    	ioReader.load ();

	    	return ioReader.getImage();
       } catch (Exception e) { 
			throw new IIOException("Can't read the image");
       }	
	}  
	 
	protected void fireImageLoadedEvent(RenderedImage image) {
		 Enumeration e = imgLst.elements();

		 while(e.hasMoreElements()) {
			  // A new event is built for each listener, so listeners never share an event object.
			  RenderedImageLoadedEvent event = new RenderedImageLoadedEvent(this, image);
			  ((RenderedImageLoadedListener)e.nextElement()).imageLoaded(event);
		 }

		 // The image is recorded only after every listener has returned; an exception from a
		 // listener skips this step.
		 this.setLoadedImage(image);
	}

	public void setLoadedImage( RenderedImage newImage) {
      // Fired before the field changes, so it passes the previous value as the old one.
      // PropertyChangeSupport skips the event when old and new are equal and non-null, so setting
      // the same image twice notifies once.
      pcNotifier.firePropertyChange("loadedImage", loadedImage, newImage);
  	   loadedImage = newImage;
	}

	public RenderedImage getLoadedImage() {
    	return loadedImage;
	}

	/*****************************************************
	 * BeanListener Registration *
	 *****************************************************/

	 /*
	  * JavaBeans property change listeners
	  */

	 public void addPropertyChangeListener(PropertyChangeListener pcListener) {
		  pcNotifier.addPropertyChangeListener(pcListener);
	 }

	 public void removePropertyChangeListener(PropertyChangeListener pcListener) {
		  pcNotifier.removePropertyChangeListener(pcListener);
	  }

	/*
	 * ImageLoader event groups 
	 */
  	public void addRenderedImageLoadedListener(RenderedImageLoadedListener listener) {
		imgLst.addElement(listener);
	} 

	public void removeRenderedImageLoadedListener(RenderedImageLoadedListener listener) {
		// Removing a listener that is not registered leaves the list unchanged.
		if(!imgLst.isEmpty()){
	   		imgLst.removeElement(listener); 
		}
	}
}
