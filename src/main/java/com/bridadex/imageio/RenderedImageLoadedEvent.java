/*
 * Carries one or more RenderedImages from a source, built so getImage returns the first element of
 * getImages.
 */
package com.bridadex.imageio;

import java.awt.image.RenderedImage;
import java.io.Serializable;
import java.util.EventObject;

public class RenderedImageLoadedEvent extends EventObject implements Serializable {
	RenderedImage image;
	RenderedImage[] imageset;
	
	public RenderedImageLoadedEvent(Object source, RenderedImage image) {
		super(source);
		this.image = image;
		imageset = new RenderedImage[1];
		imageset[0] = image;
	}

	/**
	 * A null or empty array leaves image null.
	 */
	public RenderedImageLoadedEvent(Object source, RenderedImage[] imageset) {
		super(source);
		this.imageset = imageset;
		if (imageset != null && imageset.length > 0) {
			image = imageset[0];
		}
	}

	public RenderedImage getImage() {
		return this.image;
	}

	public RenderedImage[] getImages() {
		return this.imageset;
	}
}
