package com.bridadex.shapes;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of the shapes: the state they share and the Drawable methods a shape does not write
 * itself. Interactive and erasable drawing uses XOR, so drawing the same thing twice removes it;
 * deposit paints with SRC_OVER. Handles are small rects that each drawSmallRects call toggles.
 * path is rebuilt by the subclasses' readObject, so it is not serialized.
 */
public abstract class AbstractShape implements Drawable, Serializable {
    /**
     * Fixed, so serialized shapes stay readable while the serialized fields remain compatible.
     */
    static final long serialVersionUID = -3412904750176129845L;

    /** side of a handle square */
    static final int HANDLE = 6;

    protected Point st = new Point();
    protected Point cur = new Point();
    /**
     * While path is null, contains returns false and getResizeRects returns null.
     */
    protected transient GeneralPath path;
    protected ArrayList vertices = new ArrayList();
    protected boolean smallRectsOn = false;
    protected boolean resizeOn = true;
    protected boolean selected = false;
    protected Color drawingColor = Color.black;
    protected boolean fillOn = false;
    /** null fills with the drawing color */
    protected Color fillColor;
    protected Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    protected float lineWidth = 1.0f;

    /** The path, finished from the shape's own points. */
    public abstract GeneralPath computeGeneralPath();

    public void setStartPosition(Point st) {
        // The Point passed in is kept itself, not copied.
        this.st = st;
    }

    public Point getStartPosition() {
        return st;
    }

    public void setCurrentPosition(Point cur) {
        this.cur = cur;
    }

    public Point getCurrentPosition() {
        return cur;
    }

    /**
     * Changes cur in place, so a Point taken from getCurrentPosition sees the change.
     */
    public void setCurPoint(int x, int y) {
        cur.x = x;
        cur.y = y;
    }

    public Stroke getStroke() {
        // A new stroke on each call, so a changed lineWidth takes effect on the next drawing.
        return new BasicStroke(lineWidth);
    }

    public Font getFont() {
        return font;
    }

    public void setDrawingColor(Color c) {
        drawingColor = c;
    }

    public Color getDrawingColor() {
        return drawingColor;
    }

    /** Text is written in the drawing color. */
    public Color getTextColor() {
        return drawingColor;
    }

    public void setFillOn(boolean s) {
        fillOn = s;
    }

    /** Paint of filled drawing: the fill color, or the drawing color when none is set. */
    public Paint computePaint() {
        return fillColor != null ? fillColor : drawingColor;
    }

    public boolean isResizeOn() {
        return resizeOn;
    }

    public void setSmallRectsOn(boolean on) {
        smallRectsOn = on;
    }

    public void setSelected(boolean b) {
        selected = b;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Draws the path under XOR, with the handles when they are on. */
    public void draw(Graphics2D d) {
        // The composite is left at XOR.
        drawPath(d, path, AlphaComposite.XOR);
        if (smallRectsOn) {
            // drawSmallRects flips the flag to off; setting it back keeps it on, matching the
            // handles now shown.
            drawSmallRects(d);
            setSmallRectsOn(true);
        }
    }

    /**
     * Draws the shape under XOR shifted by the offset from the point from to the point to, leaving
     * it where it is; the same call again removes it.
     */
    public void draw(Graphics2D d, Point from, Point to) {
        // Only the drawing is shifted, not path. From (10, 10) to (15, 12) shows the shape 5 right
        // and 2 down.
        drawPath(d, AffineTransform.getTranslateInstance(to.x - from.x, to.y - from.y)
            .createTransformedShape(path), AlphaComposite.XOR);
    }

    public void deposit(Graphics2D d) {
        drawPath(d, path, AlphaComposite.SRC_OVER);
    }

    /**
     * Draws the path and the handles that are on again under XOR, which removes them. The XOR
     * composite is left set for the caller's next drawing.
     */
    public void erase(Graphics2D d) {
        // Drawing under XOR again removes the path. drawSmallRects flips the flag, so after erase
        // the handles count as off.
        drawPath(d, path, AlphaComposite.XOR);
        if (smallRectsOn) {
            drawSmallRects(d);
        }
    }

    /** Nothing drawn while shaping is left to remove here; AnnoText removes its text frame. */
    public void endDrawing(Graphics2D d) {
    }

    /** Strokes s in the drawing color, or fills it with computePaint when fillOn is set. */
    private void drawPath(Graphics2D d, Shape s, int rule) {
        // Stroke and paint are restored at the end; the composite stays as rule.
        Stroke stroke = d.getStroke();
        Paint paint = d.getPaint();
        d.setStroke(getStroke());
        d.setComposite(AlphaComposite.getInstance(rule, 1.0f));
        if (fillOn) {
            d.setPaint(computePaint());
            d.fill(s);
        } else {
            d.setPaint(drawingColor);
            d.draw(s);
        }
        d.setPaint(paint);
        d.setStroke(stroke);
    }

    /** Replaces the outline by a fill in the given color, under XOR. */
    public void fill(Graphics2D d, Color fillColor) {
        // Erasing first removes the outline under XOR; the handles end off.
        erase(d);
        fillOn = true;
        this.fillColor = fillColor;
        drawPath(d, path, AlphaComposite.XOR);
    }

    /** Whether (x, y) lies in the path. */
    public boolean contains(int x, int y) {
        return path != null && path.contains(x, y);
    }

    /** A hit toggles the handles, as a selection mark. */
    public boolean contains(Graphics2D d, int x, int y) {
        if (!contains(x, y)) {
            return false;
        }
        // A hit toggles the handles, so a second hit on the same shape removes them.
        drawSmallRects(d);
        return true;
    }

    /**
     * Moves the side or corner of the bounding box under handle (numbered as in
     * computeResizePoints) to (x, y), taking st and cur as opposite corners; the handles are
     * shown afterwards.
     */
    public void resize(Graphics2D d, int handle, int x, int y) {
        // Handles run 0 to 7, as in computeResizePoints.
        if (handle < 0 || handle >= 8) {
            throw new IllegalArgumentException("AbstractShape: resize");
        }
        // Erased with the old path before st and cur change.
        erase(d);
        Rectangle r = path.getBounds();
        int x0 = r.x, y0 = r.y, x1 = r.x + r.width, y1 = r.y + r.height;
        // Handles 0 to 2 move the top, 4 to 6 the bottom, 2 to 4 the right, and 0, 6 and 7 the
        // left. Handle 3 changes only x1.
        if (handle <= 2) {
            y0 = y;
        }
        if (handle >= 4 && handle <= 6) {
            y1 = y;
        }
        if (handle >= 2 && handle <= 4) {
            x1 = x;
        }
        if (handle == 0 || handle >= 6) {
            x0 = x;
        }
        // Dragging a handle past the opposite side leaves x0 > x1 or y0 > y1.
        st = new Point(x0, y0);
        setCurrentPosition(new Point(x1, y1));
        // Handles are off after erase, so draw draws the path alone and drawSmallRects then turns
        // them on.
        draw(d);
        drawSmallRects(d);
    }

    /** Toggles the handles on the bounding box of the path. */
    public void drawSmallRects(Graphics2D d) {
        Stroke stroke = d.getStroke();
        Paint paint = d.getPaint();
        d.setStroke(getStroke());
        // The flag is flipped before drawing; under XOR, drawing the handles again removes them.
        smallRectsOn = !smallRectsOn;
        d.setPaint(drawingColor);
        // The composite is left at XOR.
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        drawResizeRects(d, computeResizePoints(path));
        d.setPaint(paint);
        d.setStroke(stroke);
    }

    public Rectangle[] getResizeRects() {
        if (path == null) {
            return null;
        }
        return getResizeRects(computeResizePoints(path));
    }

    /**
     * The eight handle points of the bounding box of shape, clockwise from the north-west
     * corner: 0 NW, 1 N, 2 NE, 3 E, 4 SE, 5 S, 6 SW, 7 W.
     */
    protected Point[] computeResizePoints(Shape shape) {
        Rectangle r = shape.getBounds();
        // Integer halves: a width of 7 gives xm = x + 3.
        int x1 = r.x + r.width, y1 = r.y + r.height, xm = r.x + r.width / 2, ym = r.y + r.height / 2;
        return new Point[] {new Point(r.x, r.y), new Point(xm, r.y), new Point(x1, r.y),
            new Point(x1, ym), new Point(x1, y1), new Point(xm, y1), new Point(r.x, y1),
            new Point(r.x, ym)};
    }

    /** The corners of r, clockwise from the north-west one. */
    protected Point[] getCornerPoints(Rectangle r) {
        return new Point[] {new Point(r.x, r.y), new Point(r.x + r.width, r.y),
            new Point(r.x + r.width, r.y + r.height), new Point(r.x, r.y + r.height)};
    }

    /** A handle square centred on each point. */
    protected Rectangle[] getResizeRects(Point[] points) {
        Rectangle[] rects = new Rectangle[points.length];
        for (int i = 0; i < points.length; i++) {
            // HANDLE / 2 is 3, so point (10, 10) gives Rectangle(7, 7, 6, 6).
            rects[i] = new Rectangle(points[i].x - HANDLE / 2, points[i].y - HANDLE / 2, HANDLE, HANDLE);
        }
        return rects;
    }

    /** Same, for points given as x in row 0 and y in row 1. */
    protected Rectangle[] getResizeRects(int[][] points) {
        // The count is taken from row 0, so row 1 must be at least as long.
        Point[] p = new Point[points[0].length];
        for (int i = 0; i < p.length; i++) {
            p[i] = new Point(points[0][i], points[1][i]);
        }
        return getResizeRects(p);
    }

    protected void drawResizeRects(Graphics2D d, Point[] points) {
        Rectangle[] rects = getResizeRects(points);
        for (int i = 0; i < rects.length; i++) {
            d.draw(rects[i]);
        }
    }

    protected void drawResizeRects(Graphics2D d, int[][] points) {
        Rectangle[] rects = getResizeRects(points);
        for (int i = 0; i < rects.length; i++) {
            d.draw(rects[i]);
        }
    }

    /**
     * Corner handles are drawn the same way as the resize handles.
     */
    protected void drawCornerRects(Graphics2D d, Point[] points) {
        drawResizeRects(d, points);
    }
}
