/*
 * Arrow with a head at both ends: the constructor sets doubleHeaded and the drawing override
 * builds double-headed geometry directly.
 */
package com.bridadex.shapes;

import java.awt.Graphics2D;
import java.awt.Point;

public class DoubleHeadedArrow extends Arrow {

    static final long serialVersionUID = 7218108537699581202L;

    public DoubleHeadedArrow() {
        super();
        setDoubleHeaded(true);
    }

    @Override
    public void drawArrow(Point st, Point cur, Graphics2D d) {
        // Ignores the doubleHeaded flag and keeps arrowLen unchanged.
        path = Arrow.createDoubleHeadedArrow(st, cur, arrowLen,
            arrowHeadAngle);
        drawArrow(d, path);

    }
}
