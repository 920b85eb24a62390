package com.bridadex.imageviewer;

import java.awt.Point;
import java.awt.geom.AffineTransform;

/**
 * Zooms the canvas in or out by a factor of 2 about a point of the canvas. The direction stays as
 * last set.
 */
public class ZoomGUI {
	protected ImageCanvas2D viewer;
	protected boolean zoomOut = false;
	protected double zoomFactor = 2;
	/** the last point zoomed about; null until the first zoom */
	protected Point magCenter = null;

	public ZoomGUI(ImageCanvas2D viewer) {
		this.viewer = viewer;
	}

	public void setZoomOut(boolean zoomOut) {
		this.zoomOut = zoomOut;
	}

	/**
	 * The last point zoomed about, or the centre of the canvas before the first zoom.
	 */
	public Point getMagCenter() {
		if (magCenter == null)
			return new Point(viewer.getWidth() / 2, viewer.getHeight() / 2);
		// A copy, so callers cannot move the stored point.
		return new Point(magCenter);
	}

	/**
	 * Zooms about (x, y) in canvas coordinates; that point stays where it is.
	 */
	public void zoom(int x, int y) {
		magCenter = new Point(x, y);
		// Zooming out divides by 2 and zooming in multiplies by 2.
		double f = zoomOut ? 1 / zoomFactor : zoomFactor;
		// translate(x, y), scale, translate(-x, -y) keeps (x, y) in place. With f 2 and x 100, the
		// point at 150 moves to 200.
		AffineTransform t = AffineTransform.getTranslateInstance(x, y);
		t.scale(f, f);
		t.translate(-x, -y);
		// Stacked on the current pan and zoom, so two zooms in give 4.
		t.concatenate(viewer.getPanZoomTransform());
		viewer.setPanZoomTransform(t);
	}
}
