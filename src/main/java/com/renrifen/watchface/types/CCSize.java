/*
 * A width and height, as held by CCRect.size; getHeight just returns height.
 */
package com.renrifen.watchface.types;

public class CCSize {
    public float width;
    public float height;

    public CCSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getHeight() {
        return height;
    }
}
