package com.bridadex.shapes;

/**
   For a filled shape.
   @see java.awt.Shape
   @see java.io.Serializable

*/
public interface Fillable extends Drawable {



}
