package com.bridadex.imageio;

import java.util.EventListener;

/**
 * Receives images as a loader reads them.
 */
public interface RenderedImageLoadedListener extends EventListener {
	/**
	 * May be called off the event thread, e.g. on ImageIOReader's reading thread.
	 */
	public void imageLoaded(RenderedImageLoadedEvent event);
}
