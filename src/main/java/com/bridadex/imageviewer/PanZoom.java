package com.bridadex.imageviewer;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

/**
 * Dragging on the canvas pans the image; a click zooms at the clicked point through the ZoomGUI.
 */
public class PanZoom extends MouseAdapter {
	protected ImageCanvas2D viewer;
	protected ZoomGUI zoomGUI;
	protected boolean panOn = true;
	protected boolean panZoomOn = true;
	protected Point lastPoint;

	public PanZoom(ImageCanvas2D viewer) {
		this.viewer = viewer;
		zoomGUI = new ZoomGUI(viewer);
		// Each PanZoom built for a viewer adds its own pair of listeners.
		viewer.addMouseListener(this);
		viewer.addMouseMotionListener(this);
	}

	public ZoomGUI getZoomGUI() {
		return zoomGUI;
	}

	/** Turns panning by dragging on or off. */
	public void setPanOn(boolean b) {
		panOn = b;
	}

	/** Turns zooming by clicking on or off. */
	public void setPanZoomOn(boolean b) {
		panZoomOn = b;
	}

	public void mousePressed(MouseEvent e) {
		lastPoint = e.getPoint();
	}

	public void mouseDragged(MouseEvent e) {
		if (!panOn)
			return;
		// Put on the left of the old pan and zoom, so the drag moves the image by screen pixels at
		// any zoom.
		AffineTransform t = AffineTransform.getTranslateInstance(
			e.getX() - lastPoint.x, e.getY() - lastPoint.y);
		t.concatenate(viewer.getPanZoomTransform());
		viewer.setPanZoomTransform(t);
		// Updated so each drag event adds only the move since the previous event.
		lastPoint = e.getPoint();
	}

	public void mouseClicked(MouseEvent e) {
		if (panZoomOn)
			zoomGUI.zoom(e.getX(), e.getY());
	}
}
