/*
 * Draws an elliptical arc centred on st with radii wid and ht, so its frame runs from st minus the
 * radii and is twice the radii in size. The drag point cur sets the radii as absolute offsets from
 * the centre. Each setter that changes geometry, angles or type rebuilds the cached path. During
 * drawing, drawInteractive XORs off the arc last drawn, recorded in oldSt, oldWid and oldHt, and
 * then draws the new one. Moving and eight-handle resizing reuse the same XOR steps, and
 * deserialization rebuilds the path.
 */
package com.bridadex.shapes;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Class Arc encapsulates a gencral path of an arc
 * -- arc does not have Line interface 
 */

public class Arc extends AbstractShape implements Fillable {
    
    /**
     * oldSt and oldCur both refer to the same Point object as st, so the first drawInteractive
     * erases at st with whatever oldWid and oldHt hold.
     */
    public void init(int px, int py) {
        st.x = px;
        st.y = py;
        cur.x = px;
        cur.y = py;
        wid = ht = 0;
        oldSt = st;
        oldCur = st;
    }
    
    
    /**
     * Radii are absolute, so dragging in any direction grows the arc evenly about the centre.
     * Example: st (100,100) and cur (140,130) give wid 40, ht 30 and the frame (60,70,80,60).
     */
    public void setCurrentPosition(int px, int py) {
        cur.x = px;
        cur.y = py;
        wid = Math.abs(st.x - cur.x);
        ht = Math.abs(st.y - cur.y);
        path = computeGeneralPath();
    }
    
    /**
     * Replaces the centre object but does not recompute wid or ht.
     */
    public void setStartPosition(Point p) {
        st = p;
        path = computeGeneralPath();
    }
    
    public synchronized void setCurrentPosition(Point p) {
        cur = p;
        wid = Math.abs(st.x - cur.x);
        ht = Math.abs(st.y - cur.y);
        path = computeGeneralPath();
    }
    
    /**
     * Angles are in degrees as Arc2D uses them; the defaults of 0 and 180 give the upper half of
     * the ellipse.
     */
    public void setStartAngle(double ang) {
        startAngle = ang;
        path = computeGeneralPath();
    }
    
    public double getStartAngle() {
        return startAngle;
    }
    
    
    public void setExtentAngle(double ang) {
        extentAngle = ang;
        path = computeGeneralPath();
    }
    
    
    public double getExtentAngle() {
        return extentAngle;
    }
    
    
    public void setStartAngle(int ang) {
        startAngle = ang;
        path = computeGeneralPath();
    }
    
    
    public void setExtentAngle(int ang) {
        extentAngle = ang;
        path = computeGeneralPath();
    }
    
    
    /**
     * Any value other than the three Arc2D types throws before the path is rebuilt.
     */
    public void setArcType(int type) {
        if (type == Arc2D.OPEN || type == Arc2D.CHORD || type == Arc2D.PIE) 
            arcType = type;
        else
            throw new IllegalArgumentException(
            "Arc: setArcType(). ArcType is not one of OPE, CHORD, PIE");
        path = computeGeneralPath();
    }
    
    
    public int getArcType() {
        return arcType;
    }
    
    
    /**
     * XOR drawing the previous frame first erases it; drawing the new one and then recording it as
     * old lets the next call repeat the cycle. Each draw or fill also replaces path. Stroke, paint
     * and composite are restored at the end.
     */
    public void drawInteractive(Graphics2D g) {
        Stroke old = g.getStroke();
	Paint oldPaint = g.getPaint();
	Composite oldComp = g.getComposite();
	g.setStroke(getStroke());
	g.setPaint(getDrawingColor());
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        
        if (fillOn) {
            g.setPaint(computePaint());
	    fillArc(g, oldSt, oldWid, oldHt);
        }
        else
            drawArc(g, oldSt, oldWid, oldHt);
	
	if (fillOn) {
	    g.setPaint(computePaint());
	    fillArc (g, st, wid, ht);
        }
        else
            drawArc(g, st, wid, ht);
        
	oldSt = st;
	oldCur = cur;
        oldWid = wid;
        oldHt = ht;
	g.setPaint(oldPaint);
	g.setStroke(old);
	g.setComposite(oldComp);
    }
    
    
    /**
     * Tests the cached path; a hit also XOR-toggles the handles.
     */
    public boolean contains(Graphics2D g, int px, int py) {
        if (!path.contains(px, py)) 
            return false;
        else {
            drawSmallRects(g);
            return true;
        }
    }
    
    
    /**
     * Erases at the old centre, then shifts st and cur in place and redraws under XOR along with
     * the handles.
     */
    public void move(Graphics2D g, int dx, int dy) {
	Stroke oldStroke = g.getStroke();
	Paint oldPaint = g.getPaint();
	g.setStroke(getStroke());
	erase(g);
	st.x += dx;
	st.y += dy;
	cur.x += dx;
	cur.y += dy;
	
	g.setPaint(drawingColor);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
	if (fillOn) {
            g.setPaint(computePaint());
	    fillArc(g, st, wid, ht);
        }
        else
            drawArc(g, st, wid, ht);
	           
	drawSmallRects(g);
	g.setStroke(oldStroke);
	g.setPaint(oldPaint);
    }
    
    
    /**
     * Valid handles are 0 to 7. Visible handles are hidden first, then drawInteractive replaces
     * the old frame with the new one, and the handles are shown again.
     */
    public void resize(Graphics2D g, int ext_handle, int px, int py) {
        if (ext_handle < 0 || ext_handle >= 8)
            throw new IllegalArgumentException("Box: resize");
        if (smallRectsOn)
            drawSmallRects(g);
        resize(ext_handle, px, py);
        drawInteractive(g);
        drawSmallRects(g);
    }
    
    
    /**
     * Each handle keeps the opposite side or corner of the frame fixed. The new centre is the
     * midpoint between it and the drag point, truncated to int, and the radius is the distance
     * from the fixed edge to that centre. cur is set to the drag point but plays no further part
     * in the geometry.
     */
    protected void resize(int handle, int px, int py) {
        double w_by2 = 0, h_by2 = 0;
        int wi = 0, hi = 0;
        
        switch(handle) {
            // Fixed corner is bottom-right (st.x+wid, st.y+ht). Example: st (100,100), wid 40, ht
            // 30, drag to (50,60): fixed (140,130), centre (95,95), wid 45, ht 35.
            case 0:
                w_by2 = st.x + wid - px;
                h_by2 = st.y + ht - py;
                
                w_by2 = w_by2 / 2;
                h_by2 = h_by2 / 2;
                
                wi = (int)(px + w_by2);
                hi = (int)(py + h_by2);
                
                wid = st.x + wid - wi;
                ht = st.y + ht - hi;
                
                st = new Point(wi, hi);
                cur = new Point(px, py);
                setStartPosition(st);
                break;
                
            // Only height changes; the bottom edge st.y+ht stays fixed.
            case 1:
                h_by2 = st.y + ht - py;
                h_by2 = h_by2 / 2;
                hi = (int)(py + h_by2);
                ht = st.y + ht - hi;
                int iparam = st.x;
                st = new Point(iparam, hi);
                cur = new Point((int)(iparam - wid), py);
                setStartPosition(st);
                break;
                
            // Fixed corner is bottom-left (st.x-wid, st.y+ht).
            case 2:
                w_by2 = px - st.x + wid;
                h_by2 = st.y + ht - py;
                
                w_by2 = w_by2 / 2;
                h_by2 = h_by2 / 2;
                
                wi = (int)(px - w_by2);
                hi = (int)(py + h_by2);
                
                wid = wi - st.x + wid;
                ht = st.y + ht - hi;
                
                st = new Point(wi, hi);
                cur = new Point(px, py);
                setStartPosition(st);
                break;
                
            // Left edge st.x-wid stays fixed, and px becomes the opposite side.
            case 3: // left handle of middle slider, x is interesting and not y
                w_by2 = px - st.x + wid;
                w_by2 = w_by2 / 2;
                wi = (int)(px - w_by2);
                iparam = st.y;
                wid = wi - st.x + wid;
                cur = new Point(px, (int)(iparam - ht));
                st = new Point(wi, iparam);
                setStartPosition(st);
                break;
                
            // Fixed corner is top-left (st.x-wid, st.y-ht).
            case 4:
                w_by2 = px - st.x + wid;
                h_by2 = py - st.y + ht;
                
                w_by2 = w_by2 / 2;
                h_by2 = h_by2 / 2;
                
                wi = (int)(px - w_by2);
                hi = (int)(py - h_by2);
                
                wid = wi - st.x + wid;
                ht = hi - st.y + ht;
                
                st = new Point(wi, hi);
                cur = new Point(px, py);
                setStartPosition(st);
                break;
                
            // Top edge st.y-ht stays fixed, and py becomes the opposite side.
            case 5: // bottom handle of middle slider, y is interesting and not x
                h_by2 = py - st.y + ht;
                h_by2 = h_by2 / 2;
                hi = (int)(py - h_by2);
                iparam = st.x;
                ht = hi - st.y + ht;
                st = new Point(iparam, hi);
                cur = new Point((int)(iparam + wid), py);
                setStartPosition(st);
                break;
                
            // Fixed corner is top-right (st.x+wid, st.y-ht).
            case 6:
                w_by2 = st.x + wid - px;
                h_by2 = py - st.y + ht;
                
                w_by2 = w_by2 / 2;
                h_by2 = h_by2 / 2;
                
                wi = (int)(px + w_by2);
                hi = (int)(py - h_by2);
                
                wid = st.x + wid - wi;
                ht = hi - st.y + ht;
                
                st = new Point(wi, hi);
                cur= new Point(px, py);
                setStartPosition(st);
                break;
                
            // Right edge st.x+wid stays fixed, and px becomes the opposite side.
            case 7: // right handle of middle handle, x is interesting
                w_by2 = st.x + wid - px;
                w_by2 = w_by2 / 2;
                iparam = st.y;
                wi = (int)(px + w_by2);
                wid = st.x + wid - wi;
                st = new Point(wi, iparam);
                cur = new Point(px, (int)(iparam + ht));
                setStartPosition(st);
                break;
                
            default:
                break;
        }
    }
    
    
    public void drawArc(Graphics2D g) {
        Arc2D.Double arc = new Arc2D.Double(st.x - wid, st.y -ht, 2.0*wid, 2.0*ht, startAngle, extentAngle, arcType);
        path = new GeneralPath(arc);
        g.draw(arc);
    }
    
    
    /**
     * Draws the arc for any given centre and radii, which is how drawInteractive draws the old
     * frame, yet it still overwrites path.
     */
    public void drawArc(Graphics2D g, Point st1, double wd, double ht1) {
        Arc2D.Double arc = new Arc2D.Double(st1.x - wd, st1.y - ht1, 2.0*wd, 2.0*ht1, startAngle, extentAngle, arcType);
        path = new GeneralPath(arc);
        g.draw(arc);
    }
    
    
    /**
     * Fills with the paint already set on g; the arc type decides how the region is closed.
     */
    public void fillArc(Graphics2D g, Point st1, double wd, double ht1) {
        Arc2D.Double arc = new Arc2D.Double(st1.x - wd, st1.y -ht1, 2.0*wd, 2.0*ht1, startAngle,extentAngle, arcType);
        path = new GeneralPath(arc);
        g.fill(path);
    }
    
    
    public void fillArc(Graphics2D g) {
        Arc2D.Double arc = new Arc2D.Double(st.x - wid, st.y -ht, 2.0*wid, 2.0*ht, startAngle,extentAngle, arcType);
        path = new GeneralPath(arc);
        g.fill(path);
    }
    
    
    /**
     * Rebuilds and caches path from the current centre, radii, angles and type.
     */
    public GeneralPath computeGeneralPath() {
        path = computeGeneralPath(st, wid, ht);
        return path;
    }
    
    
    private GeneralPath computeGeneralPath(Point s1, double wd, double ht1) {
        Arc2D.Double arc = new Arc2D.Double(s1.x - wd, s1.y -ht1, 2.0*wd, 2.0*ht1, startAngle,extentAngle, arcType);
        return new GeneralPath(arc);
    }
    
    
    /**
     * Handle rectangles span the whole ellipse frame, not just the arc; returns null until a path
     * exists.
     */
    public Rectangle[] getResizeRects() {
        
        if (path == null)
            return null;
        Shape shape = new Rectangle2D.Double(st.x - wid, st.y -ht, 2.0*wid, 2.0*ht);
        Point[] points = computeResizePoints(shape);
        Rectangle[] rects = getResizeRects(points);
        return rects;
    }
    
    
    /**
     * Does nothing unless resizing is on, and throws for a null Graphics or path. It flips
     * smallRectsOn, and XOR means every second call hides the handles.
     */
    public void drawSmallRects(Graphics2D g) {
	if (!isResizeOn())
	    return;
	else if (g == null || path == null) {
	    throw new IllegalArgumentException("drawCornerRects method");
	}
	
	Stroke old = g.getStroke();
	Paint oldPaint = g.getPaint();
	g.setStroke(getStroke());
	smallRectsOn = !smallRectsOn;
	g.setPaint(drawingColor);
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR, 1.0f));
        
	Shape shape = new Rectangle2D.Double(st.x - wid, st.y -ht, 2.0*wid, 2.0*ht);
	Point[] points = computeResizePoints(shape);
        
        drawResizeRects(g, points);
	g.setPaint(oldPaint);
	g.setStroke(old);
    }
    
    
    /**
     * Rebuilds path from the restored centre, radii, angles and type; a NullPointerException is
     * printed rather than stopping deserialization.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
	try {
	    s.defaultReadObject();
	    path = computeGeneralPath();
	} catch(NullPointerException e) {
	    e.printStackTrace();
	}
    }
    
    
    /**
     * Members
     */
    protected double wid = 0;
    /**
     * Radii of the arc, each half of the frame size.
     */
    protected double ht = 0;
    
    /**
     * Radii of the arc last drawn by drawInteractive, kept so the next call can XOR it away.
     */
    protected double oldWid = 0;
    protected double oldHt = 0;
    
    /**
     * Centre and drag point of the last interactive frame; these are shared references, not
     * copies.
     */
    protected Point oldSt;
    protected Point oldCur;
    protected boolean filled = false;
    protected volatile double startAngle = 0;
    protected volatile double extentAngle = 180;
    /**
     * Must be one of Arc2D's OPEN, CHORD or PIE, which setArcType enforces.
     */
    protected int arcType = Arc2D.OPEN; // default
}
