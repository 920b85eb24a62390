package com.bridadex.shapes;

/**
 * For shapes whose outline can be joined back to its starting point.
 */
public interface Closable {

    /**
     * close the path
     */
    public void closeShape();
}
