package com.renrifen.watchface.types;

/**
 * An opaque colour, one byte a channel.
 */
public class CCColor3B {
    public int r;
    public int g;
    public int b;

    public CCColor3B(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
