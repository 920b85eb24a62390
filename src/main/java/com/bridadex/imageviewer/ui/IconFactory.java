package com.bridadex.imageviewer.ui;

import com.bridadex.ui.GenericIcon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Small drawn icons for the tool-bar buttons. The modes are those the buttons send.
 */
public class IconFactory {

	/**
	 * Draws with the icon's colour and hints, its top left corner at (0, 0).
	 */
	abstract static class DrawnIcon extends GenericIcon {
		DrawnIcon(int w, int h) {
			super(w, h);
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Drawing happens on a copy, so the hints, translation, colour and any stroke a
			// subclass sets never reach the caller's Graphics.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.addRenderingHints(renderingHints);
			g2.translate(x, y);
			g2.setColor(drawingColor);
			// The default stroke; draw may replace it on the copy.
			g2.setStroke(new BasicStroke(1.5f));
			draw(g2, icWidth, icHeight);
			g2.dispose();
		}

		abstract void draw(Graphics2D g2, double w, double h);
	}

	/**
	 * A line with an arrow head at (x2, y2).
	 */
	static void arrow(Graphics2D g2, double x1, double y1, double x2, double y2) {
		g2.draw(new Line2D.Double(x1, y1, x2, y2));
		// atan2 of the line gives its direction from start to end, so the head points away from
		// (x1, y1).
		head(g2, x2, y2, Math.atan2(y2 - y1, x2 - x1));
	}

	/**
	 * A filled arrow head with its tip at (x, y), pointing in the direction dir.
	 */
	static void head(Graphics2D g2, double x, double y, double dir) {
		Path2D p = new Path2D.Double();
		p.moveTo(x, y);
		// The two back corners are 5 pixels from the tip, 0.5 radian to either side of the
		// reversed direction.
		p.lineTo(x - 5 * Math.cos(dir - 0.5), y - 5 * Math.sin(dir - 0.5));
		p.lineTo(x - 5 * Math.cos(dir + 0.5), y - 5 * Math.sin(dir + 0.5));
		p.closePath();
		g2.fill(p);
	}

	/**
	 * A magnifier with + to zoom in, - to zoom out.
	 */
	public static class ZoomIcon extends DrawnIcon {
		boolean zoomIn;

		public ZoomIcon(int w, int h, boolean zoomIn) {
			super(w, h);
			this.zoomIn = zoomIn;
		}

		void draw(Graphics2D g2, double w, double h) {
			// Lens diameter is 65% of the width, from (1, 1); the sign spans half the diameter.
			// For w 20: d 13, c 7.5, r 3.25.
			double d = w * 0.65, c = 1 + d / 2, r = d / 4;
			g2.draw(new Ellipse2D.Double(1, 1, d, d));
			g2.draw(new Line2D.Double(c - r, c, c + r, c));
			if (zoomIn)
				g2.draw(new Line2D.Double(c, c - r, c, c + r));
			g2.setStroke(new BasicStroke(3f));
			// 1 + 0.85d lies on the circle along the diagonal, as d/2 + d/2 times the square root
			// of one half is about 0.85d, so the handle starts at the rim.
			g2.draw(new Line2D.Double(1 + d * 0.85, 1 + d * 0.85, w - 1, h - 1));
		}
	}

	/**
	 * Arrows across the mirror line: 11 left to right, 12 top to bottom, 14 both.
	 */
	public static class FlipIcon extends DrawnIcon {
		int mode;

		public FlipIcon(int w, int h, int mode) {
			super(w, h);
			this.mode = mode;
		}

		void draw(Graphics2D g2, double w, double h) {
			// Arrows point out from the centre. Mode 14 draws both pairs and no mirror line.
			if (mode == 11 || mode == 14) {
				arrow(g2, w / 2, h / 2, 1, h / 2);
				arrow(g2, w / 2, h / 2, w - 1, h / 2);
			}
			if (mode == 12 || mode == 14) {
				arrow(g2, w / 2, h / 2, w / 2, 1);
				arrow(g2, w / 2, h / 2, w / 2, h - 1);
			}
			// Dashes of 2 on and 2 off mark the mirror line.
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
				1f, new float[] {2f, 2f}, 0f));
			// A mirror line appears only for a single flip.
			if (mode == 11)
				g2.draw(new Line2D.Double(w / 2, 1, w / 2, h - 1));
			if (mode == 12)
				g2.draw(new Line2D.Double(1, h / 2, w - 1, h / 2));
		}
	}

	/**
	 * 1 a clockwise arc, 2 a counter clockwise arc, 3 a half turn, 4 an angle to choose.
	 */
	public static class RotateIcon extends DrawnIcon {
		int mode;

		public RotateIcon(int w, int h, int mode) {
			super(w, h);
			this.mode = mode;
		}

		void draw(Graphics2D g2, double w, double h) {
			double r = w * 0.35, cx = w / 2, cy = h / 2;
			// Mode 4 draws a base line, a slanted line from the same corner, and a 45 degree arc
			// of radius 1.4r about that corner; return skips the arrow.
			if (mode == 4) {
				g2.draw(new Line2D.Double(2, h - 3, w - 2, h - 3));
				g2.draw(new Line2D.Double(2, h - 3, w - 4, 3));
				g2.draw(new Arc2D.Double(2 - r * 1.4, h - 3 - r * 1.4, r * 2.8, r * 2.8,
					0, 45, Arc2D.OPEN));
				return;
			}
			// Arc2D turns positive extents counter clockwise; the quarter turns end at the top
			double start = (mode == 1) ? 0 : 180, extent = (mode == 1) ? -270 : (mode == 2) ? 270 : -180;
			g2.draw(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, start, extent, Arc2D.OPEN));
			// s is -1 for clockwise extents and 1 for counter clockwise ones.
			double end = Math.toRadians(start + extent), s = Math.signum(extent);
			// y is subtracted because Arc2D counts angles with y up. The direction is the arc's
			// tangent on screen, reversed by s. Mode 1 ends at 90 degrees with s -1, giving
			// atan2(0, 1) = 0, pointing right.
			head(g2, cx + r * Math.cos(end), cy - r * Math.sin(end),
				Math.atan2(-s * Math.cos(end), -s * Math.sin(end)));
		}
	}

	/**
	 * A sheared square.
	 */
	public static class ShearIcon extends DrawnIcon {
		public ShearIcon(int w, int h) {
			super(w, h);
		}

		void draw(Graphics2D g2, double w, double h) {
			Path2D p = new Path2D.Double();
			// Top and bottom edges both have length 0.6w - 2, so this is a parallelogram leaning
			// right.
			p.moveTo(w * 0.4, 3);
			p.lineTo(w - 2, 3);
			p.lineTo(w * 0.6, h - 3);
			p.lineTo(2, h - 3);
			p.closePath();
			g2.draw(p);
		}
	}

	/**
	 * A viewport frame with: 2 "1:1" for actual size, 1 an image fitted across it, 0 an image
	 * filling it.
	 */
	public static class DisplayModeIcon extends DrawnIcon {
		int mode;

		public DisplayModeIcon(int w, int h, int mode) {
			super(w, h);
			this.mode = mode;
		}

		void draw(Graphics2D g2, double w, double h) {
			g2.setStroke(new BasicStroke(1f));
			g2.draw(new Rectangle2D.Double(1, 1, w - 2, h - 2));
			// Modes match ImageCanvas2D's display modes; anything other than 1 or 2 draws the
			// filled frame.
			if (mode == 2) {
				// Font size is 40% of the height, truncated to an int.
				g2.setFont(new Font("SansSerif", Font.BOLD, (int) (h * 0.4)));
				String s = "1:1";
				// Centres the text across the width; its baseline is at 68% of the height.
				g2.drawString(s, (float) (w - g2.getFontMetrics().stringWidth(s)) / 2,
					(float) (h * 0.68));
			} else if (mode == 1) {
				// A band across the full width, 40% of the height, centred vertically.
				g2.fill(new Rectangle2D.Double(1, h * 0.3, w - 2, h * 0.4));
			} else {
				// The fill is inset by 2 pixels inside the frame.
				g2.fill(new Rectangle2D.Double(3, 3, w - 5, h - 5));
			}
		}
	}
}
