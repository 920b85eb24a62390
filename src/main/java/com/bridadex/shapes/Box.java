/*
 * Models an axis-aligned rectangle spanned by the opposite corners st and cur, kept as a
 * five-vertex polygon in xp/yp that is rebuilt from those points before every path computation.
 * setStartPosition and setCurrentPosition first copy the vertices into prevXp/prevYp, so
 * drawInteractive can paint the old outline and then the new one with AlphaComposite.XOR, the
 * first pass clearing the image left by the previous call. path serves hit testing and is
 * recomputed after each position change and on deserialization.
 */
package com.bridadex.shapes;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.ObjectInputStream;

public class Box extends AbstractShape implements Fillable {
    static final long serialVersionUID = -5264409411986334641L;
    /**
     * Five vertices, the fifth repeating the first so the outline closes without closePath.
     */
    protected volatile int[] xp, yp;
    /**
     * Vertices from before the latest position change, kept so drawInteractive can remove the
     * previous outline.
     */
    protected int[] prevXp, prevYp;
    /**
     * Set once by fill; later fill calls return immediately.
     */
    boolean filled = false;

    public Box() {
        xp = new int[5];
        yp = new int[5];

        prevXp = new int[5];
        prevYp = new int[5];

    }

    @Override
    public void init(int x, int y) {
        // Collapses the box onto (x, y) without snapshotting prevXp/prevYp or rebuilding path.
        st.x = x;
        st.y = y;
        cur.x = x;
        cur.y = y;
        setPolygonVertices();
    }

    @Override
    public void setStartPosition(Point st) {
        // The snapshot must precede the vertex update, otherwise drawInteractive would lose the
        // outline it has to remove.
        for (int i = 0; i < xp.length; i++) {
            prevXp[i] = xp[i];
            prevYp[i] = yp[i];
        }
        this.st = st;
        setPolygonVertices();
        path = computeGeneralPath();
    }

    @Override
    public synchronized void setCurrentPosition(Point cur) {
        for (int i = 0; i < xp.length; i++) {
            prevXp[i] = xp[i];
            prevYp[i] = yp[i];
        }
        // Keeps the caller's Point, so move's in-place shift of cur also changes that object.
        this.cur = cur;
        setPolygonVertices();
        path = computeGeneralPath();
    }

    @Override
    public void drawInteractive(Graphics2D d) {
        Stroke strk = d.getStroke();
        Paint paint = d.getPaint();
        Composite cmp = d.getComposite();
        d.setStroke(getStroke());
        d.setPaint(getDrawingColor());
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));

        // First pass clears the outline drawn by the previous call, second draws the current one,
        // both filled or stroked according to fillOn.
        if (fillOn) {
            d.setPaint(computePaint());
            fillPolygon(d, prevXp, prevYp);
        } else {
            drawPolygon(d, prevXp, prevYp);
        }
        if (fillOn) {
            d.setPaint(computePaint());
            fillPolygon(d, xp, yp);
        } else {
            drawPolygon(d, xp, yp);
        }
        d.setPaint(paint);
        d.setStroke(strk);
        d.setComposite(cmp);
    }

    @Override
    public void move(Graphics2D d, int dx, int dy) {
        // get current stroke and paint
        Stroke strk = d.getStroke();
        Paint paint = d.getPaint();
        Composite cmp = d.getComposite();

        // draw the shape in XOR mode and in the object drawing 
        // color to erase shape from current position
        d.setStroke(getStroke());
        d.setPaint(getDrawingColor());
        d.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        // Removes the shape at the old position before st and cur shift.
        erase(d);  //erase shape from current position

        // recompute drawing points according to move offset
        st.x += dx;
        st.y += dy;
        cur.x += dx;
        cur.y += dy;
        // Vertices and path must follow the shift so drawing and later hit tests use the new
        // place.
        setPolygonVertices();
        path = computeGeneralPath();
        //draw new rubber band
        if (fillOn) {
            d.setPaint(computePaint());
            fillPolygon(d, xp, yp);
        } else {
            drawPolygon(d, xp, yp);
        }

        drawSmallRects(d);

        // restore Graphics object
        d.setPaint(paint);
        d.setStroke(strk);
        d.setComposite(cmp);
    }

    /**
     * fill the Box with the given color.
     */
    @Override
    public void fill(Graphics2D d, Color fillColor) {
        Paint paint = d.getPaint();
        Stroke stroke = d.getStroke();
        Composite cmp = d.getComposite();

        if (filled) {
            return;
        }
        erase(d);
        //erase the shape from location
        filled = true;
        fillOn = true;
        this.fillColor = fillColor;

        d.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        d.setPaint(fillColor);

        // fillPolygon sets the paint itself from computePaint(), replacing the fillColor set just
        // above.
        fillPolygon(d, xp, yp);

        //copy colors/strokes back in
        d.setStroke(stroke);
        d.setPaint(paint);
        d.setComposite(cmp);
    }

    /**
     * Vertex order is st, (st.x, cur.y), cur, (cur.x, st.y), st; st (10,20) and cur (50,80) give
     * (10,20), (10,80), (50,80), (50,20), (10,20), and any corner order still yields a rectangle.
     */
    private final void setPolygonVertices() {
        xp[0] = st.x;
        yp[0] = st.y;
        xp[1] = st.x;
        yp[1] = cur.y;
        xp[2] = cur.x;
        yp[2] = cur.y;
        xp[3] = cur.x;
        yp[3] = st.y;
        xp[4] = st.x;
        yp[4] = st.y;
    }

    @Override
    public boolean contains(Graphics2D d, int x, int y) {
        if (!path.contains(x, y)) {
            return false;
        }
        drawSmallRects(d);
        return true;
    }

    /**
     * Strokes an open polyline through the points; the arrays need the same length and at least
     * one point, and the local path leaves the path field untouched.
     */
    public void drawPolygon(Graphics2D d, int[] xPoints, int[] yPoints) {
        if (xPoints == null || yPoints == null) {
            return;
        }

        int nPoints = xPoints.length;
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        path.moveTo(xPoints[0], yPoints[0]);
        for (int p = 1; p < nPoints; p++) {
            path.lineTo(xPoints[p], yPoints[p]);
        }

        d.draw(path);
    }

    public void fillPolygon(Graphics2D d, int[] xPoints, int[] yPoints) {
        if (xPoints == null || yPoints == null) {
            return;
        }

        int nPoints = xPoints.length;
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        path.moveTo(xPoints[0], yPoints[0]);
        for (int p = 1; p < nPoints; p++) {
            path.lineTo(xPoints[p], yPoints[p]);
        }
        d.setPaint(computePaint());
        d.fill(path);
    }

    @Override
    public GeneralPath computeGeneralPath() {
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        if (xp == null || yp == null) {
            xp = new int[5];
            yp = new int[5];

            setPolygonVertices();

        }
        // Runs in every case, so the returned path always matches the current st and cur.
        setPolygonVertices();
        int nPoints = xp.length;
        path.moveTo(xp[0], yp[0]);
        for (int m = 1; m < nPoints; m++) {
            path.lineTo(xp[m], yp[m]);
        }
        return path;
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        try {
            s.defaultReadObject();
            // Rebuilds path, which contains needs; a NullPointerException is printed and not
            // rethrown.
            path = computeGeneralPath();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
