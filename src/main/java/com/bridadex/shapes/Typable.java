package com.bridadex.shapes;

/**
 * A shape that is typed key by key: each key goes to setCurChar, followed by one drawInteractive.
 */
public interface Typable extends Drawable {

    /**
     * adds the typed character to the text; 8 and 127 delete the last one
     * @param keyChar
     */
    void setCurChar(int keyChar);
}
