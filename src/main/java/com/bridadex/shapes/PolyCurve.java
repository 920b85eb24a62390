package com.bridadex.shapes;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Vector;

/**
 * vertices holds the start point, then three points per cubic segment: two control points and an
 * end point.
 */
public class PolyCurve extends AbstractShape implements PolyLineDrawable {

	// used during rubberbanding process
	protected Point oldSt, oldCur;

	protected int currentSegmentNum;

	// start and end of the mouse drag path within each segment
	protected Point segSt;
	protected Point segEnd;
	// vertices within a single segment
	protected ArrayList segVertices = new ArrayList();
	protected ArrayList oldSegVert = new ArrayList();
	protected GeneralPath oldPath;

	public int getDrawingType() {
		return 512;
	}

	/** Called on first mouse press. */
	public void init(int x, int y) {
		st.x = x;
		st.y = y;
		cur.x = x;
		cur.y = y;
		// As in Line, these share the st and cur objects until cur is replaced.
		oldSt = st;
		oldCur = cur;

		segSt = st;
		segEnd = st;
		currentSegmentNum = 0;
		// store the anchor point
		vertices.add(segSt);
		segVertices.add(segSt);
		oldSegVert.add(segSt);
		path = new GeneralPath();
		path.moveTo(x, y);
	}

	/** Called on mouse drag. */
	public void setCurrentPosition(Point currPt) {
		cur = currPt;
		// Every drag point is kept, because the segment's control points are picked from among
		// them.
		segVertices.add(cur);
		path = computeGeneralPath();
	}

	public void setSegmentStartPosition(int x, int y) {
		segSt = new Point(x, y);
	}
	//  on mouse released and click events set segment end
	public void setSegmentEndPosition(int x, int y) {
		//  if already set, ignore
		if (x == segEnd.x && y == segEnd.y) {
			return;
		}
		// *** compute control points here ***
		Object[] tempObj = segVertices.toArray();

		int numVert = tempObj.length;
		int i1 = 0, i2 = 0;
		// More than four drag points are needed. With 9 points the controls are entries 3 and 6;
		// with 5 they are entries 1 and 3.
		if (numVert > 4) {
			i1 = numVert / 3;
			i2 = (numVert * 2) / 3;
		} else {
			// not enough mouse motion events, just quit
			return;
		}
		Point ctrl1 = (Point) (tempObj[i1]);
		Point ctrl2 = (Point) (tempObj[i2]);
		Point ctrl3 = new Point(x, y);
		vertices.add(ctrl1);
		vertices.add(ctrl2);
		vertices.add(ctrl3);
		path.curveTo(ctrl1.x, ctrl1.y, ctrl2.x, ctrl2.y, x, y);
		segEnd = new Point(x, y);
		segSt = new Point(x, y);
		// The rebuild from vertices, which now hold the new curve, keeps path and vertices
		// consistent. The segEnd added to segVertices is discarded just below.
		setCurrentPosition(segEnd); // for proper motion propogation
		setSegmentStartPosition(x, y);

		// The next segment collects its drag points from empty. Clearing oldPath keeps the
		// finished preview from being XOR-erased.
		segVertices = new ArrayList();
		//	 free up memory
		oldPath = null;
	}

	/** To determine when object finishing by client class. */
	public void closeShape() {
	}

	/** XOR erases the previously drawn segment preview by drawing it
	 * again, then draws the preview of the current segment.
	 */
	public void drawInteractive(Graphics2D g2) {
		Stroke oldStroke = g2.getStroke();
		Paint oldPaint = g2.getPaint();
		g2.setStroke(getStroke());
		g2.setPaint(drawingColor);

		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
		// oldPath is null on the first cycle and right after a segment ends.
		if (oldPath != null) {
			g2.draw(oldPath);
		}
		// create current path and remember it for the next cycle
		GeneralPath p = computeCurrentSegment();
		if (p != null) {
			g2.draw(p);
		}

		// p is null until enough drag points exist, so the next cycle then has nothing to erase.
		oldPath = p;
		g2.setPaint(oldPaint);
		g2.setStroke(oldStroke);
	}

	public boolean contains(int x, int y) {
		if (path == null) {
			return false;
		}
		// The bounding rectangle is tested, so clicks inside the box but away from the curve count
		// as hits.
		if (path.getBounds().contains((double) x, (double) y)) {
			return true;
		}
		return false;
	}

	/** Called when a drag operation occurs on the object.
	  */
	public void move(Graphics2D g2, int dx, int dy) {
		Stroke oldStroke = g2.getStroke();

		g2.setStroke(getStroke());
		g2.setPaint(drawingColor);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));

		erase(g2);
		if (smallRectsOn) {
			drawSmallRects(g2);
		}
		// *** move must happen on each shape draw object specifically
		st.x += dx;
		st.y += dy;
		cur.x += dx;
		cur.y += dy;
		// translate all vertices
		path = movePolyCurve(g2, dx, dy);
		if (fillOn) {
			g2.setPaint(computePaint());
			g2.fill(path);
		} else {
			g2.draw(path);
		}

		g2.setStroke(oldStroke);

		drawSmallRects(g2);
	}

	/** create current path from within this segment */
	protected GeneralPath computeCurrentSegment() {
		int[][] intMatrix = getControlPoints(segVertices);
		if (intMatrix == null) {
			return null;
		}
		// Returns null until getControlPoints has more than four points.
		return computeSegement(intMatrix[0], intMatrix[1]);
	}

	protected GeneralPath computeSegement(int[] xArray, int[] yArray) {
		GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		gp.moveTo(xArray[0], yArray[0]);
		gp.curveTo(xArray[1], yArray[1], xArray[2], yArray[2], xArray[3], yArray[3]);
		return gp;
	}
	/** used to find two valid control points from among all the mouse drag
	 * points. */
	protected int[][] getControlPoints(ArrayList vertices) {
		int i1, i2;
		Object[] tempObj = vertices.toArray();

		int numVert = tempObj.length;
		i1 = 0;
		i2 = 0;
		if (numVert > 4) {
			i1 = numVert / 3;
			i2 = (numVert * 2) / 3;

		} else {
			return null;
		}
		Point ctrl1 = (Point) (tempObj[i1]);
		Point ctrl2 = (Point) (tempObj[i2]);
		int[][] intArray = new int[2][4];
		// The preview runs from segSt to cur, with both control points taken from recorded drag
		// points.
		intArray[0][0] = segSt.x;
		intArray[1][0] = segSt.y;
		intArray[0][1] = ctrl1.x;
		intArray[1][1] = ctrl1.y;
		intArray[0][2] = ctrl2.x;
		intArray[1][2] = ctrl2.y;
		intArray[0][3] = cur.x;
		intArray[1][3] = cur.y;

		return intArray;
	}

	/** Make the general path from the points stored in the vertices list. */
	public GeneralPath computeGeneralPath() {
		// always a moveTo
		GeneralPath p = new GeneralPath();
		// vertices holds the start point followed by groups of three curve points
		Object[] tempObj = vertices.toArray();

		int n = tempObj.length;

		// start out with moveTo
		Point st = ((Point) (tempObj[0]));
		int i = 0;
		p.moveTo(st.x, st.y);
		i++;
		boolean drawIt = true;
		float[][] xy = new float[2][3]; // two control points, end point
		// Points are consumed in groups of three, and an incomplete trailing group is skipped.
		// With 5 entries, one curve uses entries 1–3 and entry 4 is dropped.
		for (; i < n;) {
			for (int j = 0; j < 3; j++) {
				if (i < n) {
					Point pt = ((Point) (tempObj[i]));
					// x points
					xy[0][j] = pt.x;
					// y points
					xy[1][j] = pt.y;
				} else {
					System.out.println(" i= " + i);
					drawIt = false;
					break;
				}
				i++;
			}
			if (drawIt) {
				p.curveTo(
					xy[0][0],
					xy[1][0],
					xy[0][1],
					xy[1][1],
					xy[0][2],
					xy[1][2]);
			}
			drawIt = true;
		}
		path = p;
		return p;
	}

	public GeneralPath movePolyCurve(Graphics2D g2, int dx, int dy) {
		// Only MOVETO, CUBICTO and CLOSE segments are carried over; any other segment type is
		// dropped.
		PathIterator segIt = path.getPathIterator(new AffineTransform());
		GeneralPath generalPath = new GeneralPath();
		vertices = null;
		vertices = new ArrayList();
		float coords[] = new float[6];

		while (!segIt.isDone()) {
			int curveType = segIt.currentSegment(coords);
			switch (curveType) {
				case PathIterator.SEG_MOVETO :
					{
						generalPath.moveTo(
							coords[0] + dx,
							coords[1] + dy);
						// The coordinates are truncated to int before the offset is added, while
						// the new path keeps float precision.
						vertices.add(
							new Point(
								((int) coords[0]) + dx,
								((int) coords[1]) + dy));
						break;
					}
				case PathIterator.SEG_CLOSE :
					{
						generalPath.closePath();
						//do no more
						break;
					}
				case PathIterator.SEG_CUBICTO :
					{
						generalPath.curveTo(
							coords[0] + dx,
							coords[1] + dy,
							coords[2] + dx,
							coords[3] + dy,
							coords[4] + dx,
							coords[5] + dy);

						vertices.add(
							new Point(
								(int) coords[0] + dx,
								(int) coords[1] + dy));
						vertices.add(
							new Point(
								(int) coords[2] + dx,
								(int) coords[3] + dy));
						vertices.add(
							new Point(
								(int) coords[4] + dx,
								(int) coords[5] + dy));
						break;
					}
			}
			segIt.next();
		}
		return generalPath;
	}

	/** Draw small squares at the vertices of the objects points,
	 * toggling the smallRectsOn state.
	 */
	public void drawSmallRects(Graphics2D g2) {
		if (g2 == null || path == null) {
			throw new IllegalArgumentException("drawCornerRects method");
		}
		Stroke oldStroke = g2.getStroke();
		Paint oldPaint = g2.getPaint();
		g2.setStroke(getStroke());
		smallRectsOn = !smallRectsOn;
		g2.setPaint(drawingColor);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
		drawResizeRects(g2, getResizePoints());
		g2.setPaint(oldPaint);
		g2.setStroke(oldStroke);

	}

	// let superclass draw the actual corner rectangles
	public int[][] getResizePoints() {
		// Every moveTo point and every curve point, control points included, becomes a handle, in
		// path order. One curve yields handles 0 through 3.
		PathIterator segIt = path.getPathIterator(new AffineTransform());
		float coords[] = new float[6];
		Vector xVector = new Vector();
		Vector yVector = new Vector();

		while (!segIt.isDone()) {
			int curveType = segIt.currentSegment(coords);
			switch (curveType) {
				case PathIterator.SEG_MOVETO :
					{
						xVector.add(new Integer((int) coords[0]));
						yVector.add(new Integer((int) coords[1]));
						break;
					}
				case PathIterator.SEG_CLOSE :
					{
						//do no more
						break;
					}
				case PathIterator.SEG_CUBICTO :
					{
						xVector.add(new Integer((int) coords[0]));
						yVector.add(new Integer((int) coords[1]));
						xVector.add(new Integer((int) coords[2]));
						yVector.add(new Integer((int) coords[3]));
						xVector.add(new Integer((int) coords[4]));
						yVector.add(new Integer((int) coords[5]));
						break;
					}
			}
			segIt.next();
		}
		int size = xVector.size();
		Integer[] xInts = new Integer[size];
		Integer[] yInts = new Integer[size];
		xVector.copyInto(xInts);
		yVector.copyInto(yInts);
		int[][] intA = new int[2][size];
		for (int i = 0; i < size; i++) {
			intA[0][i] = xInts[i].intValue();
			intA[1][i] = yInts[i].intValue();
		}
		xVector = yVector = null;
		xInts = yInts = null;
		return intA;
	}

	public Rectangle[] getResizeRects() {
		if (path == null) {
			return null;
		}
		return getResizeRects(getResizePoints());
	}

	public void resize(Graphics2D g2, int resizePointIndex, int x, int y) {
		// Only negative indexes are rejected; an index past the last point leaves the path
		// unchanged.
		if (resizePointIndex < 0) {
			throw new IllegalArgumentException("Box: resize");
		}

		g2.setStroke(getStroke());
		g2.setPaint(getDrawingColor());
		erase(g2);
		resize(resizePointIndex, x, y);
		if (smallRectsOn) {
			drawSmallRects(g2);
		}
		if (fillOn) {
			g2.setPaint(computePaint());
			g2.fill(path);
		} else {
			g2.draw(path);
		}
		drawSmallRects(g2);
	}

	protected void resize(int resizePointIndex, int x, int y) {
		// notice: this method is slightly different from the Lines resize method
		// because of the path representation.
		PathIterator segIt = this.path.getPathIterator(new AffineTransform());
		GeneralPath generalPath = new GeneralPath();
		vertices = null;
		vertices = new ArrayList();
		float coords[] = new float[6];
		float[][] xy = new float[2][3];
		int index = 0;
		while (!segIt.isDone()) {
			int curveType = segIt.currentSegment(coords);

			switch (curveType) {
				case PathIterator.SEG_MOVETO :
					{
						// index counts points in the same order as getResizePoints, so a handle
						// index selects the same point here.
						if (index == resizePointIndex) {
							generalPath.moveTo(x, y);
							vertices.add(new Point(x, y));
						} else {
							generalPath.moveTo(coords[0], coords[1]);
							vertices.add(
								new Point(
									((int) coords[0]),
									((int) coords[1])));
						}
						index++;
						break;
					}
				case PathIterator.SEG_CLOSE :
					{
						generalPath.closePath();
						//do no more
						break;
					}
				case PathIterator.SEG_CUBICTO :
					{
						for (int j = 0; j < 3; j++) {
							if (index == resizePointIndex) {
								// x points
								xy[0][j] = x;
								// y points
								xy[1][j] = y;
								vertices.add(new Point(x, y));
							} else {
								// x points
								xy[0][j] = coords[2 * j];
								// y points
								xy[1][j] = coords[(2 * j) + 1];
								vertices.add(
									new Point(
										(int) coords[2 * j],
										(int) coords[(2 * j) + 1]));
							}
							index++;
						}
						generalPath.curveTo(
							xy[0][0],
							xy[1][0],
							xy[0][1],
							xy[1][1],
							xy[0][2],
							xy[1][2]);
						break;
					}
			}
			segIt.next();
		}
		path = generalPath;
	}

	private void readObject(java.io.ObjectInputStream stream)
		throws java.io.IOException, java.lang.ClassNotFoundException {
		try {
			stream.defaultReadObject();
			// Rebuild path from the restored vertices list.
			path = computeGeneralPath();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}

}
