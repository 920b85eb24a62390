package com.bridadex.shapes;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.Map;

/**
   Interface containing Graphics related parameters.

   @see java.awt.AlphaComposite
   @see java.awt.BasicStroke
   @see java.awt.Paint
   @see java.awt.Font
   @see java.awt.geom.AffineTransform
   @see java.awt.RenderingHints
*/
public interface GraphicsParams {

   /**
    * A font can be set whole or through size, name and style one at a time; this interface leaves
    * keeping them in step to implementations.
    */
   public void setFont(Font f);

   public Font getFont();

   public void setFontSize(int fontSize);

   public int getFontSize();

   public void setFontName(String name);

   public String getFontName();

   public void setFontStyle(int fontStyle);

   public int getFontStyle();

   /**
    * Set the drawing color.
    * @param c Color.
    */
   public void setDrawingColor(Color c);
   /**
    * Get the drawing color.
    * @return Color.
    */
   public Color getDrawingColor();
   /**
    * Set the fill mode.
    * @param fillMode.
   */
   public void setFillMode(int fillMode);
   /**
    * Get the fill mode.
    * @return int with fillMode value.
   */
   public int getFillMode();

   public void setTextColor(Color c);

   public Color getTextColor();

   public void setComposite(Composite c);

   public Composite getComposite();

   public void setFillColor(Color c);

   public Color getFillColor();

   public void setPaint(Paint p);

   public Paint getPaint();

   public void setGradientPaint(Paint gp);

   public Paint getGradientPaint();

   public void setTexturePaint(Paint tp);

   public Paint getTexturePaint();

   public void setTransform(AffineTransform at);

   public AffineTransform getTransform();

   public void setCapStyle(int style);

   public int getCapStyle();

   public void setJoinStyle(int style);

   public int getJoinStyle();

   /**
    * Width comes both as a float line width and as an int stroke width; nothing here ties the two
    * together.
    */
   public void setLineWidth(float width);

   public float getLineWidth();

   public void setStrokeWidth(int w);

   public int getStrokeWidth();

   public void setDashArray(float[] dashArray);

   public float[] getDashArray();

   public void setDashPhase(float dashPhase);

   public float getDashPhase();

   public void setStroke(Stroke stroke);

   public Stroke getStroke();

   /**
    * A raw Map, so key and value types are not checked at compile time.
    */
   public void setRenderingHints(Map renderingHints);

   public Map getRenderingHints();

}// GraphicsParams Interface
