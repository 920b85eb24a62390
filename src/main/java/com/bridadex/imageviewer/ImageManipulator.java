package com.bridadex.imageviewer;

import java.awt.image.RenderedImage;

/**
 * A viewer that displays an image with a display mode and a flip mode.
 */
public interface ImageManipulator {
	/**
	 * Modes are ints; ImageCanvas2D takes display modes 0 to 2 and flip modes 10, 11, 12 and 14.
	 */
	public void setImage(RenderedImage image);
	public boolean isImageDrawn();
	public void setDisplayMode(int mode);
	public int getDisplayMode();
	public void setFlipMode(int mode);
	public int getFlipMode();
}
