package com.bridadex.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
   The generic shape is a Drawable object that can
   be drawn on the graphics context Graphics2D.  The general
   properties of a shape are supplied by the user at the input.
   They can be
   Line width of stroke (rectangles etc)
   Area fill mode - obvious
   Drawing color  - obvious


*/
public interface GenericShape extends Drawable, GraphicsParams {

  /**
   * The fill mode, color, paint, font and stroke methods repeat declarations from GraphicsParams.
   * With identical signatures an implementation supplies each one only once.
   */
  public void setFillMode(int m);

  public int getFillMode();

  public void setPaint(Paint p);

  public Paint getPaint();

  /**
   * Paint used for filled drawing; Ellipse and Freehand call it whenever fillOn is set, in place
   * of the drawing color.
   */
  public Paint computePaint();

  public void setDrawingColor(Color c);

  public Color getDrawingColor();

  public void setTextColor(Color c);

  public Color getTextColor();

  public void setFillColor(Color c);

  public Color getFillColor();

  public void setGradientPaint(Paint gp);

  public Paint getGradientPaint();

  public void setTexturePaint(Paint tp);

  public Paint getTexturePaint();

  /**
   * In Ellipse the start position is the center and the current position is a bounding-box corner;
   * Freehand appends each current position as a vertex.
   */
  public void setStartPosition(Point st);

  public Point getStartPosition();

  public void setCurrentPosition(Point cur);

  public Point getCurrentPosition();

  public void setFont(Font f);

  public Font getFont();

  /**
   * Ellipse and Freehand apply this stroke while drawing and give the caller's stroke back
   * afterward.
   */
  public void setStroke(Stroke stroke);

  public Stroke getStroke();

  public void setShapeCount(int n);

  public int getShapeCount();

   /**
     Get the general path of any shape.
     Every shape has at least one general path (except point).
     If a shape consists of more simple components
     like a rectangle created with two line objects
     it has more than one general path but computeGeneralPath()
     is the method of a container object for a shape being
     more than one line or poly line or polygon, etc.So each shape, composite or not
     has one (and only one) path and the dimensions of a bounding rectangle
     can be computed for it.
    @return GeneralPath.
    */
    public abstract GeneralPath getGeneralPath();

 /**
   Set small rectangles which indicate a selected object are on or are turned off.
   @param on boolean.
  */
  public void setSmallRectsOn(boolean on);

  /**
   Retrieves boolean value stored in smallRectsOn flag.
   @return boolean.
  */
  public boolean getSmallRectsOn();

  /**
    Sets <CODE>resizeOn</CODE> flag.
  */
  void setResizeOn(boolean s);

  public boolean isResizeOn();

  /**
   * When on, Ellipse and Freehand fill the shape with computePaint instead of stroking the
   * outline.
   */
  public void setFillOn(boolean s);

  public boolean getFillOn();

  public int getDrawingType();

  /**
   * Freehand answers from the path's bounding rectangle, not from the stroke.
   */
  public boolean contains(int mx, int my); // Is mouse coordinate within the shape?

  public boolean contains(int x, int y, int w, int h);

  /**
    * Does this shape completely contain the specified rectangle?
    */
  public boolean contains(double x, double y, double w, double h);


   /**
    * Returns object of Shape class.
    * @return object of Shape interface.
    */
   public Shape getShape();


   /**
   Get the general path of any shape. Every shape has at least one general path.
   If a shape consists of more simple components
   like a rectangle created with two line objects
   it has more than one general path but computeGeneralPath()
   is the method of a container object for a shape being
   more than one line or poly line or polygon, etc.So each shape, composite or not
   has one (and only one) path and the dimensions of a bounding rectangle
   can be computed for it.
   @return GeneralPath.
   */
   public GeneralPath computeGeneralPath();


  /**
    Paint figure specified by object of Shape.
    @param d
    @param shape
  */
  public void drawShape (Graphics2D d, Shape shape);

  /**
   * Creates inverse affine transform.
   * @param at AffineTransform.
   */
   public void createInverse(AffineTransform at);


   /**
   * Get the inverse transformed shape given the original
   * shape and inverse affine transform.
   * @return Shape
   */
   public Shape getInverseTransformedShape();


   /**
   * Call the matrix inverse method and then the tranform method to draw
   * a transformed shape.
   * @param at AffineTransform object.
   */
   public void drawInverseTransformedShape(Graphics2D d, AffineTransform at);

   /**
   * Call the transform method to draw a transformed shape.
   * @param at AffineTransform object.
   */
   public void drawTransformedShape(Graphics2D d, AffineTransform at);


   /**
    * Translate the shape given translation parameters tx and ty.
    * @param tx amount of translation along x axis.
    * @param ty amount of translation along y axis.
    */
   public void translate(int tx, int ty);


/*--------------------- resize point related ---------------------*/

  /**
    Set size for small rectangles.
    @param d dimension
  */
  public void setResizeRectangleSize(Dimension d);

  public Dimension getResizeRectangleSize();

}// GenericShape
