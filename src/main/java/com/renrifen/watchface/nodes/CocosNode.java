package com.renrifen.watchface.nodes;

import android.graphics.Canvas;

import com.renrifen.watchface.types.CCRect;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of every node in a scene. A node's position is its centre in its parent's space, with
 * y growing upward, and its rotation is in degrees, clockwise. The node draws itself, then its
 * children in the order they were added, in its own space: the origin at its centre.
 */
public class CocosNode {
    private final List<CocosNode> mChildren = new ArrayList<>();
    private float mX;
    private float mY;
    private float mRotation;
    private boolean mVisible = true;
    protected float mWidth;
    protected float mHeight;

    public void addChild(CocosNode child) {
        mChildren.add(child);
    }

    public void setPosition(float x, float y) {
        mX = x;
        mY = y;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * The node's content turned by its rotation, as the smallest upright rectangle in its
     * parent's space.
     */
    public CCRect getBoundingBox() {
        double radians = Math.toRadians(mRotation);
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        float width = mWidth * cos + mHeight * sin;
        float height = mWidth * sin + mHeight * cos;
        return CCRect.make(mX - width / 2, mY - height / 2, width, height);
    }

    /**
     * Draws this node and its children. The canvas comes in the parent's space, with y upward
     * (the Director flips it), so a clockwise turn is a negative canvas rotation.
     */
    public void visit(Canvas canvas) {
        if (!mVisible) {
            return;
        }
        canvas.save();
        canvas.translate(mX, mY);
        canvas.rotate(-mRotation);
        draw(canvas);
        for (CocosNode child : mChildren) {
            child.visit(canvas);
        }
        canvas.restore();
    }

    /**
     * Draws this node's own content in its space; a plain node has none.
     */
    public void draw(Canvas canvas) {
    }

    /**
     * Called when the scene holding this node starts running; reaches every child.
     */
    public void onEnter() {
        for (CocosNode child : mChildren) {
            child.onEnter();
        }
    }

    /**
     * Called when the scene holding this node stops running; reaches every child.
     */
    public void onExit() {
        for (CocosNode child : mChildren) {
            child.onExit();
        }
    }
}
