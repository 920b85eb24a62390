/*
 * Poly-curve shape whose path is closed into a loop so it can be filled.
 */
package com.bridadex.shapes;

import java.awt.geom.GeneralPath;

public class ClosedPolyCurve extends PolyCurve implements Fillable, Closable {

    public void closeShape() {
        /**
         * close the path
         */
        if (path != null) {
            path.closePath();
        }

    }

    @Override
    public GeneralPath computeGeneralPath() {
        // The path returned by the superclass must not be null.
        GeneralPath path = super.computeGeneralPath();
        path.closePath();
        return path;
    }
}
