package com.bridadex.imageviewer;

import java.awt.image.RenderedImage;

/**
 * Gives the image to be saved.
 */
public interface Savable {
	/**
	 * The image handed over for saving; nothing beyond RenderedImage is fixed for it.
	 */
	public RenderedImage createSaveImage();
}
