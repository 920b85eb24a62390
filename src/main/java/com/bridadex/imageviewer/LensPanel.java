package com.bridadex.imageviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

/**
 * Shows the canvas magnified around the mouse while the lens is on.
 */
public class LensPanel extends JPanel {
	protected ImageCanvas2D viewer;
	protected double mag = 3;
	protected boolean lensOn = false;
	/** the mouse on the canvas; null until it moves there */
	protected Point mousePoint = null;

	protected MouseMotionAdapter follower = new MouseMotionAdapter() {
		public void mouseMoved(MouseEvent e) {
			mousePoint = e.getPoint();
			repaint();
		}

		// Dragging is followed as well, so the lens keeps up while the image is panned.
		public void mouseDragged(MouseEvent e) {
			mouseMoved(e);
		}
	};

	public LensPanel(ImageCanvas2D viewer) {
		this.viewer = viewer;
		setBackground(Color.darkGray);
		setPreferredSize(new Dimension(240, 240));
	}

	public void setLensOn(boolean b) {
		// Added only when turning on from off, so the follower is never registered twice.
		if (b && !lensOn)
			viewer.addMouseMotionListener(follower);
		// Removed on every off call; Swing ignores removing a listener that is not registered.
		if (!b)
			viewer.removeMouseMotionListener(follower);
		lensOn = b;
		repaint();
	}

	/**
	 * The canvas around the mouse, or around its centre before the mouse comes.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Until the mouse has moved over the canvas, the lens looks at the canvas centre.
		Point p = (mousePoint != null) ? mousePoint
			: new Point(viewer.getWidth() / 2, viewer.getHeight() / 2);
		Graphics2D g2 = (Graphics2D) g.create();
		// The mouse point is moved to the origin, magnified and then put at the panel centre. With
		// mag 3 and a 240 panel, a canvas pixel 10 right of the mouse shows at 150.
		g2.translate(getWidth() / 2, getHeight() / 2);
		g2.scale(mag, mag);
		g2.translate(-p.x, -p.y);
		viewer.paintImage(g2);
		g2.dispose();
	}
}
