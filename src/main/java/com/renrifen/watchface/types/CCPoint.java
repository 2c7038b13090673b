package com.renrifen.watchface.types;

/**
 * A point in a node's space: x grows to the right and y grows upward.
 */
public class CCPoint {
    public float x;
    public float y;

    public CCPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
