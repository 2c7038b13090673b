package com.renrifen.watchface.nodes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.renrifen.watchface.types.CCRect;

/**
 * Draws shapes on a node's canvas, in the node's space (y upward).
 */
public class DrawingPrimitives {
    private final Canvas mCanvas;

    public DrawingPrimitives(Canvas canvas) {
        mCanvas = canvas;
    }

    /**
     * Draws an arc of the ellipse that fills rect, as Canvas.drawArc does. With y upward, angles
     * go counter-clockwise from the right: 180 is the left and a sweep of 180 passes the bottom.
     */
    public void drawCircle(CCRect rect, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        RectF oval = new RectF(rect.origin.x, rect.origin.y,
                rect.origin.x + rect.size.width, rect.origin.y + rect.size.height);
        mCanvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
    }
}
