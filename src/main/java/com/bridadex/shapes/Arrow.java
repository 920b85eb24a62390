/*
 * Builds and paints a straight arrow between a start point st and an end point cur, with a filled
 * triangular head at cur and, when doubleHeaded is set, a second head at st. The static
 * createArrow and createDoubleHeadedArrow build the geometry as a GeneralPath whose first line is
 * the shaft and whose closed subpaths are the heads. drawArrow(Graphics2D, GeneralPath) then
 * strokes the shaft and fills the heads. Most painting uses AlphaComposite.XOR, which clears
 * pixels where the opaque arrow lands on opaque pixels, so drawing the same arrow again removes
 * it; drawInteractive, move, resize and erase rely on that, while deposit paints with SRC_OVER.
 * The cached path field is rebuilt by the point-taking drawArrow overloads and by the head
 * setters.
 */
package com.bridadex.shapes;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;
import java.io.ObjectInputStream;

public class Arrow extends Line {

    static final long serialVersionUID = -6865469142188890505L;
    /**
     * When true, the geometry builders called in this class use createDoubleHeadedArrow instead of
     * createArrow.
     */
    protected boolean doubleHeaded = false;
    /**
     * Head side length in pixels; draw, deposit, drawInteractive and drawArrow(Point, Point)
     * overwrite it from the stroke width unless arrowHeadEdited is true, so a value set through
     * the setters only lasts while that flag is set.
     */
    protected int arrowLen = 12;
    /**
     * Degrees between the shaft and each of the two barbs, so by default the head opens 2 × 30 =
     * 60 degrees.
     */
    protected int arrowHeadAngle = 30;
    /**
     * When true, computeArrowLength keeps the current arrowLen instead of deriving it from the
     * line width.
     */
    protected boolean arrowHeadEdited = false;

    /**
     * oldSt and oldCur are copies of the start point here, not the st and cur objects, so the first
     * XOR pass in drawInteractive draws a zero-length arrow there however cur is then moved.
     */
    public void init(int x, int y) {
        st.x = x;
        st.y = y;
        cur.x = x;
        cur.y = y;
        oldSt = new Point(st);
        oldCur = new Point(cur);
    }

    @Override
    public void setCurPoint(int x, int y) {
        // Moves cur in place without rebuilding path, unlike setCurrentPosition; oldCur is a
        // separate copy, so the next drawInteractive still removes the arrow at the old end.
        cur.x = x;
        cur.y = y;
    }

    /**
     * sets current drawing position point
     * @param cur
     */
    @Override
    public void setCurrentPosition(Point cur) {
        // Keeps the caller's Point, so later in-place edits of cur (move, setCurPoint) also change
        // that object; drawArrow(st, cur) only rebuilds path and refreshes arrowLen, nothing is
        // painted here.
        this.cur = cur;
        drawArrow(st, this.cur);
    }

    /**
     * sets whether the arrow has a head at both ends
     * @param headed
     */
    public void setDoubleHeaded(boolean headed) {
        this.doubleHeaded = headed;
    }

    @Override
    public void drawInteractive(Graphics2D d) {

        // The cast requires getStroke() to return a BasicStroke; any other Stroke throws
        // ClassCastException.
        BasicStroke arrowStroke = (BasicStroke) getStroke();

        //compute Arrow length here
        arrowLen = computeArrowLength(arrowStroke);
        d.setStroke(arrowStroke);

        // The first pass lands on the arrow drawn last time and clears it, the second draws the
        // new one; the composite is left set to XOR afterwards.
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        d.setPaint(drawingColor);
        drawArrow(oldSt, oldCur, d);

        // Also stores the new geometry in path, which erase and draw reuse later.
        drawArrow(st, cur, d);
        // Copies, not the st and cur objects, so moving cur in place (setCurPoint) does not also
        // move the remembered old position.
        oldSt = new Point(st);
        oldCur = new Point(cur);

    }

    @Override
    public boolean contains(int x, int y) {
        // Without a computed path nothing is hit.
        if (path == null) {
            return false;
        }

        // Tests the path's bounding rectangle, not its outline: for st (0,0) and cur (100,100) the
        // point (90,10) counts as inside although it is far from the shaft.
        if (path.getBounds().contains((double) x, (double) y)) {
            return true;
        }
        return false;
    }

    @Override
    public void move(Graphics2D d, int dx, int dy) {
        // get current stroke, paint

        d.setStroke(getStroke());
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        d.setPaint(drawingColor);
        // Must run before st and cur change, because the XOR pass only clears pixels it exactly
        // overlaps.
        drawArrow(st, cur, d);  //erase shape from current position

        if (smallRectsOn) // erase handles
        {
            drawSmallRects(d);
        }

        // recompute drawing points according to move offset
        st.x += dx;
        st.y += dy;
        cur.x += dx;
        cur.y += dy;
        // Draws at the shifted position; the handles are then drawn whether or not smallRectsOn
        // was set.
        drawArrow(st, cur, d);
        drawSmallRects(d);//draw new rubber band and handles
    }

    public boolean isArrowHeadEdited() {
        return arrowHeadEdited;
    }

    public void setArrowHeadEdited(boolean arrowHeadEdited) {
        this.arrowHeadEdited = arrowHeadEdited;
    }

    public void setArrowLength(int l) {
        // Rebuilds path at once with the new length; later draws keep that length only if
        // arrowHeadEdited is true, since computeArrowLength otherwise replaces it.
        arrowLen = l;
        if (doubleHeaded) //double-headed arrow
        {
            path = Arrow.createDoubleHeadedArrow(st, cur, arrowLen, arrowHeadAngle);
        } else {
            path = Arrow.createArrow(st, cur, arrowLen, arrowHeadAngle);
        }
    }

    public int getArrowLength() {
        return arrowLen;
    }

    public void setArrowHeadLength(int l) {
        // Writes the same arrowLen field as setArrowLength, so both setters and both getters act
        // on one value.
        arrowLen = l;
        if (doubleHeaded) //double-headed arrow
        {
            path = Arrow.createDoubleHeadedArrow(st, cur, arrowLen, arrowHeadAngle);
        } else {
            path = Arrow.createArrow(st, cur, arrowLen, arrowHeadAngle);
        }
    }

    public int getArrowHeadLength() {
        return arrowLen;
    }

    public void setArrowHeadAngle(int a) {
        // Rebuilds path with the new angle at once; unlike the length, the angle is never
        // recomputed from the stroke.
        arrowHeadAngle = a;
        if (doubleHeaded) //double-headed arrow
        {
            path = Arrow.createDoubleHeadedArrow(st, cur, arrowLen, arrowHeadAngle);
        } else {
            path = Arrow.createArrow(st, cur, arrowLen, arrowHeadAngle);
        }
    }

    public int getArrowHeadAngle() {
        return arrowHeadAngle;
    }

    /**
     * Rebuilds path from the given points with the current arrowLen, without refreshing it, and
     * paints with whatever stroke, paint and composite d already holds.
     */
    public void drawArrow(Point st, Point cur, Graphics2D d) {
        if (doubleHeaded) {
            path = createDoubleHeadedArrow(st, cur, arrowLen, arrowHeadAngle);
        } else {
            path = createArrow(st, cur, arrowLen, arrowHeadAngle);
        }
        drawArrow(d, path);
    }

    /**
     * Builds path only and paints nothing; unlike the Graphics2D overload it first refreshes
     * arrowLen from the stroke.
     */
    public void drawArrow(Point st, Point cur) {
        BasicStroke arrowStroke = (BasicStroke) getStroke();
        arrowLen = computeArrowLength(arrowStroke);
        if (doubleHeaded) //double-headed arrow
        {
            path = Arrow.createDoubleHeadedArrow(st, cur, arrowLen, arrowHeadAngle);
        } else {
            path = Arrow.createArrow(st, cur, arrowLen, arrowHeadAngle);
        }

    }

    /**
     * Unless edited, the head length is 8 plus twice the line width, truncated: width 1 gives 10,
     * width 2.5 gives 13, and a null stroke gives 10.
     */
    private int computeArrowLength(BasicStroke stroke) {
        if (arrowHeadEdited) //if Arrow head length was modified by user
        {
            return arrowLen;
        } else {
            //base arrow size of line width
            return stroke == null ? 10 : 8 + (int) (2.0f * stroke.getLineWidth());
        }
    }

    /**
     * Returns one shaft segment from the middle of the head's base back to st, followed by a
     * closed triangle with its tip at cur and its barb points length pixels from cur, arrowAngle
     * degrees either side of the line.
     */
    public static GeneralPath createArrow(Point st, Point cur, int length, int arrowAngle) {
        int dirMinus1;
        double angle, angle2;
        Point temp = new Point(0, 0); //arrowtip line drawing points
        Point p1 = new Point(0, 0); //arrowtip points (polygon)
        Point p2 = new Point(0, 0); //arrowtip points (polygon)
        Point p6 = new Point(0, 0);

        angle = Math.toRadians(arrowAngle);
        // Math.atan only returns angles between -π/2 and π/2 and cannot tell which way the line
        // runs; dirMinus1 (-1 when cur is at or below st, 1 when above) flips the barbs so they
        // point back toward st.
        if ((cur.y - st.y) >= 0) {
            dirMinus1 = (-1);
        } else {
            dirMinus1 = 1;
        }
        // When cur.y equals st.y the double division gives ±Infinity and atan gives ±π/2, which
        // still yields a horizontal arrow; if both points coincide the result is NaN, the int
        // casts below turn it into 0, and both barbs collapse onto cur.
        angle2 = Math.atan((double) (cur.x - st.x) / (cur.y - st.y)) + Math.PI / 2;
        temp = new Point(length, length);
        // Example with st (0,0), cur (0,100), length 12, angle 30: dirMinus1 is -1 and angle2 is
        // π/2, so p1 and p2 come out near (-6, 90) and (6, 90), the int casts truncating toward
        // zero, and their midpoint p6 is about (0, 90).
        p1.x = cur.x - (int) (temp.x * Math.cos(-(angle2 + angle)) * dirMinus1);
        p1.y = cur.y - (int) (temp.y * Math.sin(-(angle2 + angle)) * dirMinus1);
        p2.x = cur.x - (int) (temp.x * Math.cos(-(angle2 - angle)) * dirMinus1);
        p2.y = cur.y - (int) (temp.y * Math.sin(-(angle2 - angle)) * dirMinus1);
        // p6 is the middle of the head's base, so the stroked shaft stops at the head instead of
        // running into the tip.
        p6.x = p1.x + (p2.x - p1.x) / 2;
        p6.y = p1.y + (p2.y - p1.y) / 2;

        GeneralPath arrowTip = new GeneralPath();
        arrowTip.moveTo(p1.x, p1.y);
        arrowTip.lineTo(cur.x, cur.y);
        arrowTip.lineTo(p2.x, p2.y);
        arrowTip.closePath();

        GeneralPath path = new GeneralPath();
        // The shaft comes first so that drawArrow(Graphics2D, GeneralPath) strokes it on the first
        // line segment and fills the closed head after it.
        path.moveTo(p6.x, p6.y);
        path.lineTo(st.x, st.y);
        path.append(arrowTip, false);
        return path;
    }

    public static GeneralPath createDoubleHeadedArrow(Point st, Point cur, int length, int arrowAngle) {
        int dirMinus1;
        double angle, angle2;
        Point temp = new Point(0, 0); //arrowtip line drawing points
        Point p1 = new Point(0, 0); //arrowtip points (polygon)
        Point p2 = new Point(0, 0); //arrowtip points (polygon)
        Point p3 = new Point(0, 0); //arrowtip points (polygon)
        Point p4 = new Point(0, 0); //arrowtip points (polygon)
        Point p6 = new Point(0, 0);
        Point p7 = new Point(0, 0);

        // Head at cur is computed exactly as in createArrow; the head at st below uses -dirMinus1
        // so its barbs point the other way, toward cur.
        angle = Math.toRadians(arrowAngle);
        if ((cur.y - st.y) >= 0) {
            dirMinus1 = (-1);
        } else {
            dirMinus1 = 1;
        }
        angle2 = Math.atan((double) (cur.x - st.x) / (cur.y - st.y)) + Math.PI / 2;
        temp = new Point(length, length);
        p1.x = cur.x - (int) (temp.x * Math.cos(-(angle2 + angle)) * dirMinus1);
        p1.y = cur.y - (int) (temp.y * Math.sin(-(angle2 + angle)) * dirMinus1);
        p2.x = cur.x - (int) (temp.x * Math.cos(-(angle2 - angle)) * dirMinus1);
        p2.y = cur.y - (int) (temp.y * Math.sin(-(angle2 - angle)) * dirMinus1);

        GeneralPath arrowTip1 = new GeneralPath();
        arrowTip1.moveTo(p1.x, p1.y);
        arrowTip1.lineTo(cur.x, cur.y);
        arrowTip1.lineTo(p2.x, p2.y);
        arrowTip1.closePath();

        p3.x = p1.x + (p2.x - p1.x) / 2;
        p3.y = p1.y + (p2.y - p1.y) / 2;

        /*************************Second head*****************************************************/
        GeneralPath arrowTip2 = new GeneralPath();

        // With the earlier example (st (0,0), cur (0,100), length 12, angle 30) these land near
        // (-6, 10) and (6, 10), with the tip at (0,0).
        p4.x = st.x - (int) (temp.x * Math.cos(-(angle2 - angle)) * -dirMinus1);
        p4.y = st.y - (int) (temp.y * Math.sin(-(angle2 - angle)) * -dirMinus1);
        p7.x = st.x - (int) (temp.x * Math.cos(-(angle2 + angle)) * -dirMinus1);
        p7.y = st.y - (int) (temp.y * Math.sin(-(angle2 + angle)) * -dirMinus1);

        arrowTip2.moveTo(p4.x, p4.y);
        arrowTip2.lineTo(st.x, st.y);
        arrowTip2.lineTo(p7.x, p7.y);
        arrowTip2.closePath();

        // Base midpoint of the start head; the shaft runs from p3 to p6, between the two heads.
        p6.x = p4.x + (p7.x - p4.x) / 2;
        p6.y = p4.y + (p7.y - p4.y) / 2;

        GeneralPath path = new GeneralPath();

        // Shaft first, then both heads, the segment order drawArrow(Graphics2D, GeneralPath)
        // expects.
        path.moveTo(p3.x, p3.y);
        path.lineTo(p6.x, p6.y);
        path.append(arrowTip2, false);
        path.append(arrowTip1, false);
        return path;
    }

    @Override
    public GeneralPath computeGeneralPath() {
        // Uses the stored arrowLen as it is; it does not refresh it from the stroke.
        path = computeGeneralPath(st, cur);
        return path;
    }

    private GeneralPath computeGeneralPath(Point st, Point cur) {
        GeneralPath path = null;

        if (doubleHeaded) //double-headed arrow
        {
            path = Arrow.createDoubleHeadedArrow(st, cur, arrowLen, arrowHeadAngle);
        } else {
            path = Arrow.createArrow(st, cur, arrowLen, arrowHeadAngle);
        }

        return path;

    }

    /**
     * @param d
     * @param handle
     * @param x
     * @param y
     */
    @Override
    public void resize(Graphics2D d, int handle, int x, int y) {
        // Handle 0 is the start point and handle 1 the end; any other index throws.
        if (handle >= 0 && handle < 2) {
            d.setStroke(getStroke());
            d.setPaint(getDrawingColor());
            // Clears the arrow using the path built for the old position and leaves d in XOR mode,
            // so the drawing below is XOR-composited too.
            erase(d);  //erase shape from current position

            if (handle == 0) {
                st = new Point(x, y);
            } else {
                // Also rebuilds path and refreshes arrowLen from the stroke.
                setCurrentPosition(new Point(x, y));
            }
            if (smallRectsOn) // erase handles
            {
                drawSmallRects(d); //erase handles and draw new rubber band
            }
            drawArrow(st, cur, d);

            drawSmallRects(d);
        } else {
            throw new IllegalArgumentException("Box: resize");
        }

    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        try {
            s.defaultReadObject();
            // Rebuilds path from the restored points and head settings; a NullPointerException is
            // printed and not rethrown, so reading the object still succeeds.
            path = computeGeneralPath();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * p must not be null; curve segments fall to the default branch and are ignored, and the
     * builders in this class emit none.
     */
    public void drawArrow(Graphics2D d, GeneralPath p) {
        PathIterator pi = p.getPathIterator(new AffineTransform());
        GeneralPath pth = new GeneralPath();

        float coords[] = new float[6];

        // only the first line segment (the shaft) is stroked; closed heads are filled
        boolean shaftPending = true;
        while (!pi.isDone()) {
            int type = pi.currentSegment(coords);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                    pth.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    pth.lineTo(coords[0], coords[1]);
                    if (shaftPending) {
                        // At this point pth holds only the moveTo and this lineTo, the shaft; pth
                        // is not reset, so the head that follows is appended to it before being
                        // filled.
                        d.draw(pth);
                        shaftPending = false;
                    }
                    break;
                case PathIterator.SEG_CLOSE:
                    pth.closePath();
                    d.fill(pth);
                    // Fresh path so the next head is not filled again together with this one.
                    pth = new GeneralPath(); // make a new one
                    break;
                default:
            }
            pi.next();
        }

    }

    /**
     * Paints the cached path with XOR compositing, falling back to drawInteractive when no path
     * exists yet; stroke and paint are restored afterwards but the composite stays XOR.
     */
    @Override
    public void draw(Graphics2D d) {
        // get current stroke
        Stroke strk = d.getStroke();
        Paint paint = d.getPaint();
        d.setStroke(getStroke());

        BasicStroke arrowStroke = (BasicStroke) getStroke();
        //compute Arrow length here
        arrowLen = computeArrowLength(arrowStroke);
        // draw the shape to Graphics2D
        d.setPaint(drawingColor);
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        // The arrowLen just computed does not change the cached path; it applies only when path is
        // next rebuilt.
        if (path == null) {
            drawInteractive(d);
        } else {
            drawArrow(d, path);
        }
        if (smallRectsOn) {
            drawSmallRects(d);
            setSmallRectsOn(true);

        }
        // restore Graphics object
        d.setPaint(paint);
        d.setStroke(strk);
    }

    /**
     * Same as draw but with SRC_OVER, so the arrow is painted normally instead of XOR-composited,
     * and no handles are drawn.
     */
    public void deposit(Graphics2D d) {
        // get current stroke
        Stroke strk = d.getStroke();
        Paint paint = d.getPaint();
        d.setStroke(getStroke());

        BasicStroke arrowStroke = (BasicStroke) getStroke();
        //compute Arrow length here
        arrowLen = computeArrowLength(arrowStroke);
        // draw the shape to Graphics2D
        d.setPaint(drawingColor);
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        if (path == null) {
            drawInteractive(d);
        } else {
            drawArrow(d, path);
        }

        // restore Graphics object
        d.setPaint(paint);
        d.setStroke(strk);
    }

    @Override
    public void erase(Graphics2D d) {
        Stroke strk = d.getStroke();
        Paint paint = d.getPaint();
        d.setStroke(getStroke());
        d.setPaint(drawingColor);
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        // Requires a non-null path; the XOR pass over the existing arrow clears it.
        drawArrow(d, path);
        //erase small rectangles as well
        if (smallRectsOn) {
            drawSmallRects(d);
        }
        d.setPaint(paint);
        d.setStroke(strk);
    }
}
