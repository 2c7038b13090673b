package com.renrifen.watchface.nodes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.format.Time;

import com.renrifen.watchface.types.CCRect;

/**
 * Runs one scene and draws it on the canvas it is handed, with the window's bottom-left corner as
 * the origin and y upward. Every frame reads the time once, in the Director's time zone, so all
 * nodes of a frame show the same instant.
 */
public class Director {
    private static final Director sInstance = new Director();
    /**
     * The context that textures are loaded through; the face sets it before it builds its scene.
     */
    public static Context mContext;
    private CCRect mWinSize = CCRect.make(0, 0, 0, 0);
    private CocosNode mRunningScene;
    private Time mTime = new Time();

    private Director() {
        mTime.setToNow();
    }

    public static Director sharedDirector() {
        return sInstance;
    }

    public void setWinSize(CCRect winSize) {
        mWinSize = winSize;
    }

    public CCRect winSize() {
        return mWinSize;
    }

    /**
     * Starts the scene: it gets onEnter, and a scene that was running before gets onExit.
     */
    public void runWithScene(CocosNode scene) {
        end();
        mRunningScene = scene;
        scene.onEnter();
    }

    /**
     * Stops the running scene, if any: it gets onExit and is no longer drawn.
     */
    public void end() {
        if (mRunningScene != null) {
            mRunningScene.onExit();
            mRunningScene = null;
        }
    }

    public void onDraw(Canvas canvas) {
        mTime.setToNow();
        canvas.drawColor(Color.BLACK);
        if (mRunningScene == null) {
            return;
        }
        canvas.save();
        canvas.translate(mWinSize.origin.x, mWinSize.origin.y + mWinSize.size.height);
        canvas.scale(1, -1);
        mRunningScene.visit(canvas);
        canvas.restore();
    }

    /**
     * @param timeZone an Olson id such as "Asia/Tokyo"
     */
    public void updateTimeZone(String timeZone) {
        mTime = new Time(timeZone);
        mTime.setToNow();
    }

    public Time getCurrentTime() {
        return mTime;
    }
}
