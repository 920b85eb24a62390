package com.bridadex.shapes;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Ellipse whose center is st and whose semi axes wid and ht are the absolute x and y offsets of
 * cur from st, so cur is a corner of the bounding box. Every drawing call also replaces path with
 * the ellipse it just drew.
 */
public class Ellipse extends AbstractShape implements Fillable {

/* - - - - - - - - - - (uses interface Drawable)  for shapes  - - - - - - - - -

 Ellipse class using Points to specify ellipse geometry.
 Semi horizontal axes (wid), semi vertical axes are specified by two points that are defining a rectangle bounding a drawn ellipse.
 The drawing may be filled, empty or gradient filled. Color and stroke can be changed.
*/

 /* -------------------------   data items ------------------------------ */

  protected float wid= 0.0F; // field to keep semi horizontal axes of the ellipse
  protected float ht= 0.0F; // field to keep semi verticall axes of the ellipse
  /**
   * Geometry last drawn by drawInteractive, kept so the next call can draw it again under XOR and
   * so wipe it out.
   */
  protected float oldWid= 0.0F; // field to keep old semi horizontal axes
  protected float oldHt= 0.0F; // field to keep old semi vertical axes
  protected Point oldSt; // field to keep old start point of rectangle bounding an ellipse
  protected Point oldCur; // field to keep old current point of rectangle bounding an ellipse
  protected boolean filled= false; // flag for filling an ellipse


/* --------------------------- methods ----------------------------- */


 /**
  * Initializes the ellipse at the given point with zero axes.
  */
   public void init(int x, int y) {
    st.x = x;  st.y= y;
    cur.x = x; cur.y= y;
    wid= 0.0F; //changes in setCurrentPosition
    ht= 0.0F;
    // Both old fields refer to the st object itself, not copies, so later in-place edits of st.x
    // or st.y show through them.
    oldSt= st;
    oldCur= st;
  } //init()


  public void setCurrentPosition(int x, int y) { // calculate sem horizontal and vertical axis
    cur.x= x;
    cur.y= y;
    // Example: st (100,50) and cur (130,30) give wid 30 and ht 20, an ellipse bounded at (70,30)
    // with size 60 by 40.
    wid= Math.abs(st.x-cur.x);
    ht= Math.abs(st.y-cur.y);
    path= computeGeneralPath();
  }


  /**
   * Axes are not recomputed from cur here; the path is rebuilt around the new center with the
   * existing wid and ht.
   */
  public void setStartPosition(Point st) { // general path changes anyway
    this.st= st;
    path= computeGeneralPath();
  }

  public synchronized void setCurrentPosition(Point cur) {
    this.cur= cur;
    wid= Math.abs(st.x-this.cur.x);
    ht= Math.abs(st.y-this.cur.y);
    path= computeGeneralPath();
  }

    /**
       Draw a shape interactively.
        @param d object of Graphics2D class.
    */
    public void drawInteractive(Graphics2D d) {
       Stroke stroke= d.getStroke();
       Paint paint= d.getPaint();

       d.setStroke(getStroke());
       d.setPaint(getDrawingColor());
       // Drawing twice with XOR restores the pixels, so the first draw below removes the previous
       // frame and the second shows the new one.
       d.setComposite(AlphaComposite.getInstance
                     (AlphaComposite.XOR, 1.0f));

       if (fillOn) {
         d.setPaint(computePaint());
         fillEllipse(d, oldSt, oldWid, oldHt);
       }
       else drawEllipse(d, oldSt, oldWid, oldHt);

       // This must come second: each draw call replaces path, so path ends up describing the
       // current ellipse rather than the old one.
       if (fillOn) {
         d.setPaint(computePaint());
         fillEllipse(d, st, wid, ht);
       }
       else drawEllipse(d, st, wid, ht);

       oldSt= st;
       oldCur= cur;
       oldWid= wid;
       oldHt= ht;

       d.setPaint(paint);
       d.setStroke(stroke);
    }

  /**
   * Checks if path of ellipse contains query point.
   * @param d Graphics2D object.
   * @param x query point coordinate.
   * @param y query point coordinate.
   * @return boolean.
   */
  public boolean contains(Graphics2D d, int x, int y){
    if ( !path.contains(x,y) ) return false; // query point outside path
    else {
      // A hit has the side effect of drawing selection rectangles on d.
      drawSmallRects(d); // draw small rectangles of selection indicating that a path is found
      return true;
    }
  } //contains()


  public void move(Graphics2D d, int dx,  int dy) {
    Stroke stroke= d.getStroke();
    Paint paint= d.getPaint();
    d.setStroke(this.getStroke());
    // Erase before shifting, because erasing redraws at the present position. st and cur are
    // shifted in place while wid and ht stay, so the size is kept.
    erase(d);
    st.x+= dx;
    st.y+= dy;
    cur.x+= dx;
    cur.y+= dy;
    d.setPaint(drawingColor);
    d.setComposite(AlphaComposite.getInstance
                    (AlphaComposite.XOR, 1.0f));
    if ( fillOn) {
        d.setPaint(computePaint());
        this.fillEllipse(d, st, wid, ht);
    }
     else  drawEllipse(d, st, wid, ht);
    drawSmallRects(d);
    d.setPaint(paint);
    d.setStroke(stroke);
  } //move()


    public void resize(Graphics2D d, int handle, int x, int y) {
     // Handles run clockwise from the north-west corner: 0 NW, 1 N, 2 NE, 3 E, 4 SE, 5 S, 6 SW, 7
     // W.
     if (handle < 0 || handle >= 8){  // handle identifies one of the eight resize rectangles
        throw new IllegalArgumentException("Box: resize");
     }
     // Under XOR this draw removes the rectangles already on screen before the geometry changes.
     if ( smallRectsOn) drawSmallRects(d); // demarcation of the ellipse to be resized
     resize(handle, x, y);
     // Draws the pre-resize ellipse kept in oldSt, oldWid and oldHt to erase it, then draws the
     // new one.
     drawInteractive(d); // changes in size

     // keep the resized ellipse 'blinking'
     drawSmallRects(d);
  } //resize()


   /**
    * Each case keeps the edge or corner opposite the handle fixed and puts the new center midway
    * between it and (x, y). The center is truncated to int and the axis recomputed from it, so the
    * fixed side stays exact. Dragging past the fixed side gives a negative axis.
    */
   protected void resize(int handle, int x, int y) {
    float delX=0.0F;
    float delY=0.0F;
    int newPosX=0;
    int newPosY=0;
    float distX= x;
    float distY= y;

    switch (handle) {
      case 0: //NW

        // Example: center (100,100), wid 40, ht 20, drag to (40,60). The fixed corner is
        // (140,120). delX 50 and delY 30 give center (90,90), wid 50 and ht 30, so the left edge
        // lands on 40 and the top on 60.
        delX= (st.x+wid-distX) /2.0F;
        delY= (st.y+ht-distY) /2.0F;

        newPosX= (int)(distX+delX);
        newPosY= (int)(distY+delY);

        wid= (st.x+wid)-newPosX;
        ht= (st.y+ht)-newPosY;
        st= new Point(newPosX, newPosY);
        cur= new Point(x, y);
        setStartPosition(st);
        break;

      case 1: // N

        // Only the vertical axis changes; the bottom edge st.y+ht and the center x stay put.
        delY= (st.y+ht-distY) /2.0F;

        newPosY= (int)(distY+delY);

        ht= (st.y+ht)-newPosY;

        newPosX= st.x;
        st= new Point(newPosX, newPosY);

        // cur only records a corner here; setStartPosition rebuilds the path from st, wid and ht,
        // not from cur.
        cur= new Point((int)(newPosX-wid), y);
        setStartPosition(st);
        break;

      case 2: // NE
        delX= (distX -(st.x-wid) ) /2.0F;
        delY= (st.y+ht-distY) /2.0F;

        newPosX= (int)(distX-delX);
        newPosY= (int)(distY+delY);

        wid= newPosX-(st.x-wid);
        ht= (st.y+ht)-newPosY;
        st= new Point(newPosX, newPosY);
        cur= new Point(x, y);
        setStartPosition(st);
        break;

      case 3: // E
        delX= (distX -(st.x-wid)) /2.0F;
        newPosX= (int)(distX -delX);
        newPosY=st.y;

        wid= newPosX-(st.x-wid);
        cur= new Point(x, (int)(newPosY-ht));
        st= new Point(newPosX, newPosY);
        setStartPosition(st);
        break;

      case 4: // SE
        delX= (distX -(st.x-wid)) /2.0F;
        delY= (distY -(st.y-ht)) /2.0F;

        newPosX= (int)(distX -delX);
        newPosY= (int)(distY -delY);

        wid= newPosX-(st.x-wid);
        ht= newPosY-(st.y-ht);

        st= new Point(newPosX, newPosY);
        cur= new Point(x, y);
        setStartPosition(st);
        break;

      case 5: // S
        delY= (distY -(st.y-ht)) /2.0F;
        newPosY= (int)(distY -delY);
        newPosX=st.x;
        ht= newPosY-(st.y-ht);
        st= new Point(newPosX, newPosY);
        cur= new Point((int)(newPosX+wid), y);
        setStartPosition(st);
        break;

      case 6: // SW
        delX= (distX -(st.x+wid)) /2.0F;
        delY= (distY -(st.y-ht)) /2.0F;

        newPosX= (int)(distX -delX);
        newPosY= (int)(distY -delY);

        wid= (st.x+wid)-newPosX;
        ht= newPosY-(st.y-ht);

        st= new Point(newPosX, newPosY);
        cur= new Point(x, y);
        setStartPosition(st);
        break;

      case 7: // W
        delX= (distX -(st.x+wid)) /2.0F;
        newPosX= (int)(distX -delX);
        newPosY=st.y;

        wid= (st.x+wid)-newPosX;
        st= new Point(newPosX, newPosY);
        cur= new Point(x, (int)(newPosY+ht));
        setStartPosition(st);
        break;
    }
  }


    /**
        Draws the ellipse.
        @param d the Graphics2D
    */
  public void drawEllipse(Graphics2D d){
        Ellipse2D.Float eli = new Ellipse2D.Float(st.x-wid , st.y-ht,
                                                2.0F*wid, 2.0F*ht);
        // Drawing also refreshes path, so contains tests whatever was drawn last.
        path= new GeneralPath(eli); // keep general path of ellipse
        d.draw(eli);
    }


    /**
        Draws an ellipse given its center and semi axes.
        @param d the Graphics2D
    */
  public void drawEllipse(Graphics2D d, Point st_, float wid_, float ht_){
        Ellipse2D.Float eli = new Ellipse2D.Float(st_.x-wid_ , st_.y-ht_,
                                                2.0F*wid_, 2.0F*ht_);
        // path follows these arguments even when they describe an old ellipse being erased.
        path= new GeneralPath(eli);
        d.draw(eli);
    }


     public void fillEllipse(Graphics2D d, Point st_, float wid_, float ht_){
        Ellipse2D.Float eli = new Ellipse2D.Float(st_.x-wid_ , st_.y-ht_,
                                                2.0F*wid_, 2.0F*ht_);
        path= new GeneralPath(eli);
        d.fill(path);
    }


   /**
        Fills a filled ellipse.
        @param d the Graphics2D
    */
  public void fillEllipse(Graphics2D d){
        Ellipse2D.Float eli = new Ellipse2D.Float(st.x-wid , st.y-ht,
                                                2.0F*wid, 2.0F*ht);
        path= new GeneralPath(eli);
        d.fill(path);
    }


  public GeneralPath computeGeneralPath() {
    path= computeGeneralPath(st, wid, ht);
    return path;
   }


    /**
        Create a general path given the center and
        the semi axes of the ellipse.
        @param st center point.
        @param wid semi horizontal axis.
        @param ht semi vertical axis.
        @return path the general path.
     */
    private GeneralPath computeGeneralPath(Point st, float wid, float ht) {
       Ellipse2D.Float eli = new Ellipse2D.Float(st.x-wid , st.y-ht,
                                                2.0F*wid, 2.0F*ht);
           GeneralPath p1 = new GeneralPath( eli );
           return p1;
     }


    private void readObject(ObjectInputStream ois )
                                   throws IOException, ClassNotFoundException {
      try{
         ois.defaultReadObject();
         // Rebuilt from the restored st, wid and ht. A NullPointerException, such as from a
         // missing st, is printed and reading continues without a rebuilt path.
         path= computeGeneralPath(); //reconstruct path's information
     }
     catch(NullPointerException e) {
         e.printStackTrace();
      }
    }
} //end class Ellipse
