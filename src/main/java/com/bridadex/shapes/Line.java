package com.bridadex.shapes;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.List;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * A line never fills, so setFillOn ignores its flag. The endpoints are st (anchor) and cur, and
 * slope caches their dy/dx for hit testing.
 */
public class Line extends AbstractShape implements Drawable {

	static final long serialVersionUID = 5914533297103758589L;

	//	 tolerance away from path still judged a hit
	protected int tol = 10;
	// bounding box central axis
	protected double slope = 1.0;
	// used during rubberbanding process
	protected Point oldSt, oldCur;

	public void setFillOn(boolean flag) {
	}

	/** Called on mouse pressed. Sets both end points to the pressed point.
	  */
	public void init(int x, int y) {
		st.x = x;
		st.y = y;
		cur.x = x;
		cur.y = y;
		// Copies, so moving cur in place (setCurPoint) does not move the line to erase with it.
		oldSt = new Point(st);
		oldCur = new Point(cur);
	}

	/** Set the current end point and recompute the path from the
	 * anchor point to it.
	 */
	public void setCurrentPosition(Point currPt) {
		cur = currPt;
		drawLine(st, cur);
	}

	/** XOR erases the previously drawn line by drawing it again,
	 * then draws the line at the current position.
	 */
	public void drawInteractive(Graphics2D g2) {
		Stroke oldStroke = g2.getStroke();
		Paint oldPaint = g2.getPaint();
		Composite oldComp = g2.getComposite();
		g2.setStroke(getStroke());
		g2.setPaint(drawingColor);
		// XOR drawing the same line twice restores the pixels, which is how the previous position
		// is erased.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));

		// note: oldSt, oldCur used here
		drawLine(g2, oldSt, oldCur);
		// note: st, cur used here
		drawLine(g2, st, cur);

		// Remember exactly what was drawn, so the next call erases this line and not a recomputed
		// one.
		oldSt = new Point(st);
		oldCur = new Point(cur);
		g2.setPaint(oldPaint);
		g2.setStroke(oldStroke);
		g2.setComposite(oldComp);
	}

	public boolean contains(int x, int y) {
		GeneralPath gp = new GeneralPath();

		float width = 1.0f;
		// This cast requires getStroke to return a BasicStroke; any other stroke throws
		// ClassCastException.
		width = ((BasicStroke) getStroke()).getLineWidth();
		// The hit area is a band offset perpendicular to the line by width + tol. With slope 1,
		// width 1 and tol 10, the angle is π/4 and both offsets are (int)(11 × 0.707) = 7. For a
		// vertical line dy/dx is infinite rather than an exception, so the angle is π/2 and the
		// band shifts only in x.
		double angle = Math.atan(slope);
		int xOff = (int) ((width + tol) * Math. sin(angle));
		int yOff = (int) ((width + tol) * Math. cos(angle));
		gp.moveTo(st.x + xOff, st.y - yOff);
		gp.lineTo(st.x - xOff, st.y + yOff);
		gp.lineTo(cur.x - xOff, cur.y + yOff);
		gp.lineTo(cur.x + xOff, cur.y - yOff);
		gp.closePath();
		if (gp.contains(x, y)) {
			return true;
		}
		return false;

	}

	/** When the line is dragged, it is XOR-erased by drawing it again,
	  * translated by dx, dy and then drawn at the new position.
	  */
	public void move(Graphics2D g2, int dx, int dy) {
		Stroke oldStroke = g2.getStroke();
		Composite oldComp = g2.getComposite();
		Paint oldPaint = g2.getPaint();
		g2.setStroke(getStroke());
		g2.setPaint(getDrawingColor());
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
		// Drawing at the old position first erases it under XOR; the line is then translated and
		// drawn again.
		drawLine(g2, cur.x, cur.y);
		if (isResizeOn() && smallRectsOn) {
			drawSmallRects(g2);
		}
		st.x += dx;
		st.y += dy;
		cur.x += dx;
		cur.y += dy;
		drawLine(g2, cur.x, cur.y);

		if (isResizeOn()) {
			drawSmallRects(g2);
		}
		g2.setPaint(oldPaint);
		g2.setStroke(oldStroke);
		g2.setComposite(oldComp);
	}
	/** draws line from st saved anchor point to the given point
	 *	Note sets path whenever the slope is used
	 */

	private void drawLine(Graphics2D g2, int x, int y) {
		Line2D.Float line = new Line2D.Float(st.x, st.y, x, y);
		path = new GeneralPath(line);
		// slope is refreshed whenever path is rebuilt, so contains always uses the latest
		// direction.
		slope = ((double) (y - st.y)) / ((double) (x - st.x));
		g2.draw(path);
	}

	private void drawLine(Graphics2D g2, Point p, Point c) {
		Line2D.Float line = new Line2D.Float(p.x, p.y, c.x, c.y);
		slope = ((double) (c.y - p.y)) / ((double) (c.x - p.x));
		path = new GeneralPath(line);
		g2.draw(path);
	}

	// needed for rubber band drawing
	private void drawLine(Point p, Point c) {
		Line2D.Float line = new Line2D.Float(p.x, p.y, c.x, c.y);
		slope = ((double) (c.y - p.y)) / ((double) (c.x - p.x));
		path = new GeneralPath(line);
	}

	public GeneralPath computeGeneralPath() {
		path = computeGeneralPath(st, cur);
		return path;
	}
	private GeneralPath computeGeneralPath(Point p, Point c) {
		Line2D.Float line = new Line2D.Float(p.x, p.y, c.x, c.y);
		slope = ((double) (c.y - p.y)) / ((double) (c.x - p.x));
		return new GeneralPath(line);
	}

	/** Draw small squares at the end points of the line, toggling
	 * the smallRectsOn state.
	 */
	public void drawSmallRects(Graphics2D g2) {
		if (g2 == null || path == null) {
			throw new IllegalArgumentException("drawCornerRects method");
		}
		Stroke oldStroke = g2.getStroke();
		Paint oldPaint = g2.getPaint();
		Composite oldComp = g2.getComposite();

		g2.setStroke(getStroke());
		// Each call flips smallRectsOn, mirroring whether the XOR-drawn rectangles are currently
		// visible.
		smallRectsOn = !smallRectsOn;
		g2.setPaint(drawingColor);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
		drawResizeRects(g2, getResizePoints());

		g2.setPaint(oldPaint);
		g2.setStroke(oldStroke);
		g2.setComposite(oldComp);
	}

	public int[][] getResizePoints() {
		path.getPathIterator(new AffineTransform());
		// Row 0 holds x and row 1 holds y; column 0 is the start and column 1 the end. For st
		// (2,3) and cur (8,9) this gives {{2,8},{3,9}}.
		int[][] intArray = new int[2][2];
		intArray[0][0] = st.x;
		intArray[1][0] = st.y;
		intArray[0][1] = cur.x;
		intArray[1][1] = cur.y;

		return intArray;
	}

	public Rectangle[] getResizeRects() {
		return getResizeRects(getResizePoints());
	}

	// first erase by drawing in background color.  Then
	// draw the stretched box.
	public void resize(Graphics2D g2, int resizePointIndex, int x, int y) {
		// Only index 0 (start) and 1 (end) exist, matching the columns of getResizePoints.
		if (resizePointIndex < 0 || resizePointIndex >= 2) {
			throw new IllegalArgumentException("Box: resize");
		}
		g2.setStroke(getStroke());
		g2.setPaint(getDrawingColor());
		erase(g2);

		// Index 0 moves the anchor. Index 1 goes through setCurrentPosition, which also rebuilds
		// path and slope.
		if (resizePointIndex == 0) {
			st = new Point(x, y);
		} else {
			setCurrentPosition(new Point(x, y));
		}
		drawLine(g2, st, cur);
		if (smallRectsOn) {
			drawSmallRects(g2);
		}
		drawSmallRects(g2);
	}

	private void readObject(java.io.ObjectInputStream stream)
		throws java.io.IOException, java.lang.ClassNotFoundException {
		try {
			stream.defaultReadObject();
			// Rebuild path and slope from the restored end points.
			path = computeGeneralPath();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}

	}

	public static List createShapesList(List pointsList) {
		return null;
	}
}
