package com.bridadex.imageio;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;
import javax.imageio.event.IIOReadUpdateListener;

/**
 * Reads the image or images of an ImageReader whose input is already set, and hands them to the
 * RenderedImageLoadedListeners. Listeners are called on the reading thread. Called on the event
 * thread, load reads on a thread of its own and keeps events flowing meanwhile, so the progress
 * bar paints, its Cancel works and progressive updates can be drawn.
 */
public class ImageIOReader implements IIOReadProgressListener, IIOReadUpdateListener {

	protected ImageReader reader;
	/**
	 * Progressive load hands the partly read image to the listeners every updateRate passes.
	 */
	protected int updateRate = 1;
	/**
	 * Holds RenderedImageLoadedListeners. fireImageLoaded casts every element, so any other type
	 * fails there.
	 */
	protected Vector eventReceivers = new Vector();
	protected PropertyChangeSupport pcNotifier = new PropertyChangeSupport(this);
	protected boolean progressiveLoadFlag;
	protected boolean progressBarFlag;
	protected boolean multipageFlag;

	/**
	 * Written on the reading thread and read by the caller after load returns.
	 */
	protected volatile RenderedImage image;
	protected ImageLoaderProgressBar progressBar;
	private int passes;
	/**
	 * Set by Cancel or by the reader's abort. Once it is set, the multipage loop stops and no
	 * further passes reach the listeners.
	 */
	private boolean aborted;
	/**
	 * Any exception from the reading thread ends up here. load rethrows it on the caller's thread.
	 */
	private volatile Exception failure;

	public ImageIOReader(ImageReader reader) {
		this.reader = reader;
	}

	public ImageIOReader(ImageReader reader, int updateRate) {
		this.reader = reader;
		this.updateRate = updateRate;
	}

	/**
	 * Copies the listeners, so later changes to the list don't affect this reader.
	 */
	public void addEventReceiverList(Vector receivers) {
		eventReceivers.addAll(receivers);
	}

	public void setProgressiveLoadSelected(boolean progressiveLoadFlag) {
		this.progressiveLoadFlag = progressiveLoadFlag;
	}

	public void setProgressBarSelected(boolean progressBarFlag) {
		this.progressBarFlag = progressBarFlag;
	}

	public void setMultipageReadSelected(boolean multipageFlag) {
		this.multipageFlag = multipageFlag;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcNotifier.addPropertyChangeListener(l);
	}

	public RenderedImage getImage() {
		return image;
	}

	/**
	 * Reads, hands the result to the listeners, then fires "loadedImage". The reader keeps its
	 * input, so callers can still ask it for metadata and image types.
	 */
	public void load() throws Exception {
		// The progress listener is registered only with the bar, because imageProgress reads
		// progressBar.
		if (progressBarFlag) {
			progressBar = new ImageLoaderProgressBar(reader);
			progressBar.setTitle(reader.getFormatName() + " image");
			progressBar.show();
			reader.addIIOReadProgressListener(this);
		}
		if (progressiveLoadFlag)
			reader.addIIOReadUpdateListener(this);
		try {
			if (EventQueue.isDispatchThread()) {
				// The secondary loop keeps dispatching events while load waits, so the bar paints
				// and Cancel is handled.
				final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				new Thread("ImageIOReader") {
					public void run() {
						read();
						loop.exit();
					}
				}.start();
				// Returns once the reading thread has called exit.
				loop.enter();
			} else {
				read();
			}
		} finally {
			// This removes every listener on the reader, not only this object, and it runs on
			// failure too.
			reader.removeAllIIOReadProgressListeners();
			reader.removeAllIIOReadUpdateListeners();
			if (progressBar != null)
				progressBar.dispose();
		}
		// Rethrown after cleanup, in which case no loadedImage event fires.
		if (failure != null)
			throw failure;
		// Fired on the calling thread, after reading has ended.
		pcNotifier.firePropertyChange("loadedImage", null, image);
	}

	private void read() {
		try {
			if (multipageFlag) {
				// A file with no images makes images[0] throw, and that exception becomes the
				// failure. An abort stops the loop and leaves the later slots null.
				RenderedImage[] images = new RenderedImage[reader.getNumImages(true)];
				for (int i = 0; i < images.length && !aborted; i++)
					images[i] = reader.read(reader.getMinIndex() + i);
				// Checked after the read, because an aborted read can still return a partial
				// image.
				checkAborted();
				image = images[0];
				fireImageLoaded(new RenderedImageLoadedEvent(this, images));
			} else {
				image = reader.read(reader.getMinIndex());
				checkAborted();
				fireImageLoaded(new RenderedImageLoadedEvent(this, image));
			}
		} catch (Exception e) {
			failure = e;
		}
	}

	/**
	 * An abort surfaces as an IIOException, so the caller of load sees it like any other read
	 * failure.
	 */
	private void checkAborted() throws IIOException {
		if (aborted)
			throw new IIOException("Image read aborted");
	}

	protected void fireImageLoaded(RenderedImageLoadedEvent event) {
		Enumeration e = eventReceivers.elements();
		while (e.hasMoreElements())
			((RenderedImageLoadedListener)e.nextElement()).imageLoaded(event);
	}

	/*
	 * IIOReadProgressListener
	 */
	public void imageProgress(ImageReader source, final float percentageDone) {
		// Cancel aborts the reader here, on the reading thread; aborted keeps the passes that the
		// JPEG reader still reports after an abort from the listeners.
		if (progressBar.abortIfCancelled())
			aborted = true;
		// The bar is updated on the event thread. The percentage is truncated, e.g. 42.9 shows as
		// 42.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				progressBar.update((int)percentageDone);
			}
		});
	}

	public void readAborted(ImageReader source) {
		aborted = true;
	}

	public void imageStarted(ImageReader source, int imageIndex) { }
	public void imageComplete(ImageReader source) { }
	public void sequenceStarted(ImageReader source, int minIndex) { }
	public void sequenceComplete(ImageReader source) { }
	public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) { }
	public void thumbnailProgress(ImageReader source, float percentageDone) { }
	public void thumbnailComplete(ImageReader source) { }

	/*
	 * IIOReadUpdateListener
	 */
	public void passComplete(ImageReader source, BufferedImage theImage) {
		// Every pass is counted. With updateRate 3, passes 3, 6 and 9 reach the listeners.
		// updateRate must be positive.
		if (++passes % updateRate == 0 && !aborted)
			fireImageLoaded(new RenderedImageLoadedEvent(this, theImage));
	}

	public void passStarted(ImageReader source, BufferedImage theImage, int pass, int minPass,
			int maxPass, int minX, int minY, int periodX, int periodY, int[] bands) { }
	public void imageUpdate(ImageReader source, BufferedImage theImage, int minX, int minY,
			int width, int height, int periodX, int periodY, int[] bands) { }
	public void thumbnailPassStarted(ImageReader source, BufferedImage theThumbnail, int pass,
			int minPass, int maxPass, int minX, int minY, int periodX, int periodY, int[] bands) { }
	public void thumbnailPassComplete(ImageReader source, BufferedImage theThumbnail) { }
	public void thumbnailUpdate(ImageReader source, BufferedImage theThumbnail, int minX,
			int minY, int width, int height, int periodX, int periodY, int[] bands) { }
}
