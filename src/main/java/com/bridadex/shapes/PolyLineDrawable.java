package com.bridadex.shapes;

/**
 * A shape drawn in segments: each drag shapes one segment, ended where the mouse is released.
 */
public interface PolyLineDrawable extends Drawable {

    /**
     * ends the segment being dragged at (x, y), where the next one starts
     * @param x
     * @param y
     */
    void setSegmentEndPosition(int x, int y);

    /**
     * called by the client when the shape is finished
     */
    void closeShape();
}
