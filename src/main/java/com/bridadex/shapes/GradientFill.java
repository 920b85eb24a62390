package com.bridadex.shapes;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
   Class for gradient color filling of an object of type Shape.

   @see Shape

*/
public class GradientFill implements Serializable {
   static final long serialVersionUID = 5619133745294525759L;

   private Point pt1;
   private Color color1;
   private Point pt2;
   private Color color2;
   private boolean cyclic;

   /**
   Constructs a gradient fill
   @param p1 the starting point
   @param c1 the color of the gradient at the starting point
   @param p2 the end point
   @param c2 the color of the gradient at the end point
   @param cycle true if color is cyclic
   */
   public GradientFill(Point2D p1, Color c1,
      Point2D p2, Color c2, boolean cycle) {
      // Coordinates are truncated toward zero, so (2.9, -1.5) becomes (2, -1). A null point throws
      // NullPointerException.
      pt1 = new Point((int)p1.getX(), (int)p1.getY());
      pt2 = new Point((int)p2.getX(), (int)p2.getY());
      color1 = c1;
      color2 = c2;
      cyclic= cycle;
   }


/**
    Get the starting point.
    @return the starting point
*/
public Point getPoint1(){
    // Both point getters return the stored Point itself, so a caller that changes it alters this
    // fill.
    return pt1;
}


/**
    Get the end point.
    @return the end point
*/
public Point getPoint2(){
    return pt2;
}


/**
    Get the color at the starting point.
    @return the starting color
*/
public Color getColor1(){
    return color1;
}


/**
    Get the color at the end point.
    @return the end color
*/
public Color getColor2(){
    return color2;
}


   /**
      Get cyclic color flag.
      @return cyclic flag.
   */
   public boolean isCyclic() {
      return cyclic;
   }

} // GradientFill
