package com.renrifen.watchface.types;

/**
 * A rectangle whose origin is its bottom-left corner, since y grows upward.
 */
public class CCRect {
    public CCPoint origin;
    public CCSize size;

    public static CCRect make(float x, float y, float width, float height) {
        CCRect rect = new CCRect();
        rect.origin = new CCPoint(x, y);
        rect.size = new CCSize(width, height);
        return rect;
    }
}
