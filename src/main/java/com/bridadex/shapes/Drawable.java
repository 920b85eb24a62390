package com.bridadex.shapes;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The contract for interactive shapes. They are placed with init, shaped by setting the current
 * position, drawn interactively while being dragged, and then deposited permanently.
 */
public interface Drawable {

    /**
     * sets the the start and current drawing position points--used in drawing
     * shapes
     * @param x
     * @param y
     */
    void init(int x, int y);

    /**
     * sets the start drawing position point--used in moving shapes
     * @param st
     */
    void setStartPosition(Point st);

    /**
     *
     * gets the start drawing position point
     * @return
     */
    Point getStartPosition();

    /**
     * sets the current drawing position point
     * @param cur
     */
    void setCurrentPosition(Point cur);

    /**
     *
     * gets the current drawing position point
     * @return
     */
    Point getCurrentPosition();

    /**
     * draws the shape during interactive drawing
     * @param g2
     */
    void drawInteractive(Graphics2D g2);

    /**
     * draws a permanent representation of the shape into the Graphics2D object g2
     * @param g2
     */
    void draw(Graphics2D g2);

    /**
     * draws a permanent representation of the shape into the Graphics2D object g2
     * @param g2
     */
    void draw(Graphics2D g2, Point from, Point to);

    /**
     * deposits the shape into the Graphics2D object
     * @param d
     */
    void deposit(Graphics2D d);

    /**
     * moves the shape
     * @param d
     * @param dx
     * @param dy
     */
    void move(Graphics2D d, int dx, int dy);

    /**
     *erases the shapes from the Graphics2D object
     * @param g2
     */
    void erase(Graphics2D g2);

    /**
     * ends drawing of the shape
     */
    void endDrawing(Graphics2D d);

    /**
     * resize a shape
     * @param d
     * @param index
     * @param x
     * @param y
     */
    void resize(Graphics2D d, int index, int x, int y);

    /**
     * In the shapes here, drawing the handles is also how they are erased, since they are drawn
     * under XOR; calling this twice removes them.
     */
    void drawSmallRects(Graphics2D d);

    /**
     * One rectangle per resize handle; Arrow accepts only handle 0 and handle 1 in resize.
     */
    Rectangle[] getResizeRects();

    void setSelected(boolean b);

    boolean isSelected();
}
