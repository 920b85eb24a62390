package com.bridadex.shapes;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
Class for a simple Freehand-like drawings.
<P>Scribble around with the mouse to draw freehand shapes.
<BR>A list of vertices keeps all coordinates.
@see Drawable
@see Line
@see Polyline
 */
public class Freehand extends AbstractShape implements Drawable{

   /* ---------------------------- data items ------------------------------- */
   static final long serialVersionUID = -4291897698227505827L;

   protected  int[] xp= new int[4]; // field to keep coordinates of the end point of the last line segment
   /**
    * End of the last segment drawn by drawSegment; the next segment starts here.
    */
   protected  Point old; // field to keep coordinates of the old position of a point
   protected  int[] yp= new int[4];
   protected boolean filled= false;
   protected int pointsCount = 0;


   /* ---------------------------- methods ---------------------------------- */

   /**
    * Initialize method.
    * @param x coordinate of the current position of the arbitrary point of type Freehand.
    * @param y coordinate of the current position of the arbitrary point of type Freehand.
       @see Drawable#init(int, int)

   */
   public void init(int x, int y) {
    st.x = x;  st.y= y;
    cur.x = x; cur.y= y;
    // A fresh path is started, but vertices is only appended to; this method does not clear it.
    old= new Point(x,y);
    path= new GeneralPath();
    path.moveTo(x,y);
    // Stores st itself, so the first vertex follows later in-place changes to st.
    vertices.add(st);

  } // end of init()


  /**
   * Each call extends path by one line and appends the caller's Point object to vertices, so path
   * and vertices grow in step.
   */
  public synchronized void setCurrentPosition(Point cur) {
     this.cur= cur;
     path.lineTo(this.cur.x, this.cur.y);
     vertices.add(this.cur);
  }


            /**
        Draw a shape interactively.
        @param d object of Graphics2D class.
    */
    public void drawInteractive(Graphics2D d) {
      Stroke stroke= d.getStroke();
      Paint paint= d.getPaint();
      d.setStroke(getStroke());
      d.setComposite(AlphaComposite.getInstance
                     (AlphaComposite.XOR, 1.0f));

      d.setPaint(getDrawingColor());
      // Only the newest segment is drawn; redrawing the whole path under XOR would wipe out the
      // segments already on screen.
      drawSegment(d);

      d.setPaint(paint);
      d.setStroke(stroke);
    }


  /**
        Draw a shape.
        @param d the Graphics2D.
    */
      public void draw(Graphics2D d){
      Stroke stroke= d.getStroke();
      Paint paint= d.getPaint();
      d.setStroke(getStroke());
      d.setPaint(drawingColor);
      d.setComposite(AlphaComposite.getInstance
                    (AlphaComposite.XOR, 1.0f));
      if (fillOn) { //fill
        d.setPaint(computePaint());
        d.fill(path);
      }
      else  d.draw(path);

      if(smallRectsOn) {
        drawSmallRects(d);
        setSmallRectsOn(true);
      }
      d.setPaint(paint);
      d.setStroke(stroke);
    }


    /**
        Draws a line segment (between the old position
        or old starting point and the current position)
        @param d the Graphics2D
    */
    protected void drawSegment(Graphics2D d) {
     GeneralPath fhSegment= new GeneralPath();
     fhSegment.moveTo(old.x, old.y);
     fhSegment.lineTo(cur.x, cur.y);
     // Later segments start where this one ended; a second call without a new cur draws a
     // zero-length segment.
     old= cur;
     d.draw(fhSegment);
    }


   /**
    Move a general path shifting it by the parameters dx and dy.
    @param d the Graphics2D
   */
   public void move(Graphics2D d, int dx, int dy) {
      Stroke stroke= d.getStroke();
      Paint paint= d.getPaint();
      d.setStroke(this.getStroke());
      d.setPaint(drawingColor);
      d.setComposite(AlphaComposite.getInstance
                    (AlphaComposite.XOR, 1.0f));
      // Must run before the path is replaced: erase redraws the path at its old position, and XOR
      // removes it.
      erase(d); // erase drawing before move
      if ( smallRectsOn) drawSmallRects(d); // demarcation of the shape to be moved

      st.x+= dx;
      st.y+= dy;
      cur.x+= dx;
      cur.y+= dy;
      // Also rebuilds vertices, so the list matches the shifted path.
      path= moveFreehand(dx, dy);

      if (fillOn) { //fill
        d.setPaint(computePaint());
        d.fill(path);
      }
      else d.draw(path);
      // keep what is moved 'blinking'
      drawSmallRects(d);

     d.setPaint(paint);
     d.setStroke(stroke);
   }



    /**
       Erase shape. The shape is drawn again with the XOR composite.
       @param d the Graphics2D.
    */
    public void erase(Graphics2D d){
      // XOR only cancels when the stroke and paint match the original drawing, so this repeats the
      // settings that draw uses.
      Stroke stroke= d.getStroke();
      Paint paint= d.getPaint();
      d.setStroke(getStroke());
      d.setComposite(AlphaComposite.getInstance
                     (AlphaComposite.XOR, 1.0f));
      d.setPaint(drawingColor);

      if (fillOn) { //fill
        d.setPaint(computePaint());
        d.fill(path);
      }
      else  d.draw(path); // erase

      if(smallRectsOn) drawSmallRects(d);
      d.setPaint(paint);
      d.setStroke(stroke);
    }


    /**
     * Move by dx and dy and return general path of the displaced freehand.
     * @param dx shift along x axis.
     * @param dy shift along y axis.
     * @return GeneralPath
     */
    public GeneralPath moveFreehand(int dx, int dy) {
     // With the identity transform, coordinates come back unchanged. Only move-to, line-to and
     // close segments are copied, which covers every path this class builds with moveTo and
     // lineTo.
     PathIterator it= path.getPathIterator(new AffineTransform());
     GeneralPath path_= new GeneralPath();
     vertices= null;
     vertices= new ArrayList();

     float[] coord= new float[6];

     while (!it.isDone()) {
       switch (it.currentSegment(coord)) {

         case PathIterator.SEG_CLOSE:
            path_.closePath();
            break;

         case PathIterator.SEG_MOVETO:
            path_.moveTo( coord[0]+dx, coord[1]+dy);
            // The cast applies before dx is added, so 10.7 with dx 5 gives vertex x 15 while the
            // path keeps 15.7.
            vertices.add(new Point((int) coord[0]+dx, (int) coord[1]+dy));
            break;

         case PathIterator.SEG_LINETO:
            path_.lineTo( coord[0]+dx, coord[1]+dy);
            vertices.add(new Point((int) coord[0]+dx, (int) coord[1]+dy));
            break;
      }
      it.next();
    }
     return path_;
  }


  public void resize(Graphics2D d, int handle, int x, int y) {
    // resizing is not supported for freehand shapes
  }


  /**
   * Checks if bounding rectangle of path contains query point.
   * @param x query point coordinate.
   * @param y query point coordinate.
   * @return boolean.
   */
  public boolean contains( int x, int y){
    // A shape without a path is never hit. The test below uses the bounding rectangle, so empty
    // space inside the scribble's extent also counts as a hit.
    if ( path == null) return false;
    // retrieves bounding rectangle of path object
    if ( path.getBounds().contains((double) x, (double) y)) return true;
    else return false;
  } //contains()


 /**
  * Draws only the segment from point 0 to point 1; both arrays need at least two entries.
  */
 public void drawFreehand(Graphics2D d, int[] xp, int[] yp) {
   GeneralPath fh= new GeneralPath(GeneralPath.WIND_EVEN_ODD);
   fh.moveTo(xp[0], yp[0]);
   fh.lineTo(xp[1], yp[1]);
   d.draw(fh);
  }

  private GeneralPath createGeneralPath(int[] xp, int[] yp) {
     GeneralPath fh= new GeneralPath(GeneralPath.WIND_EVEN_ODD);
     fh.moveTo(xp[0], yp[0]); // first point
     fh.lineTo(xp[1], yp[1]); // second point
   return fh;
 }


  public GeneralPath computeGeneralPath() {
    path= computeGeneralPath(vertices);
    return path;
  }


  /**
   * Compute general path of Freehand by connecting all points
   * from the list list by lines.
   * @param list.
   * @return GeneralPath
   */
  private GeneralPath computeGeneralPath(List list) {
     // An empty list fails at vert[0] with ArrayIndexOutOfBoundsException, and every element must
     // be a Point. A single point gives a path with only a move-to.
     if (list == null ) throw new IllegalArgumentException
                               ("Freehand: computeGeneralPath(), arg = null");
     Object[] vert= list.toArray();
     int size= vert.length;
           GeneralPath p1= new GeneralPath();
           /* Create the general path using the vertex data */
           Point st= (Point) vert[0];
           p1.moveTo(st.x, st.y);
           for (int i=1; i < size; i++) {
              Point pt= (Point) vert[i];
              p1.lineTo( pt.x, pt.y );
          }
           return p1;
  }


    private void readObject(ObjectInputStream ois )
                                     throws IOException,ClassNotFoundException {
      try{
         ois.defaultReadObject();
         // A null vertex list makes computeGeneralPath throw IllegalArgumentException, which the
         // catch below does not cover.
         path= computeGeneralPath(); //reconstruct path's information
     }
     catch(NullPointerException e) {
         e.printStackTrace();
      }
    }


} // end class Freehand
