/*
 * Checks the scene engine's coordinate rules, bounding boxes, enter and exit calls, and texture
 * cache, either by drawing into a 320x320 bitmap or by reading the nodes. drawHand sets up the
 * shared Director, runs a one-sprite scene, draws it and ends the director. The same frame is
 * reused across calls.
 */
package com.renrifen.watchface.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.renrifen.watchface.layers.Layer;
import com.renrifen.watchface.types.CCRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the scene engine that the widgets rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private static final int HAND = Color.parseColor("#60A5FA");

    private final Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);

    private void drawHand(float x, float y, float rotation) {
        // This is set before any sprite loads its image.
        Director.mContext = RuntimeEnvironment.getApplication();
        Layer scene = new Layer();
        // The scene's origin sits at the bitmap's centre, (160, 160).
        scene.setPosition(160, 160);
        Sprite hand = Sprite.sprite("hour_hand.png");
        hand.setPosition(x, y);
        hand.setRotation(rotation);
        scene.addChild(hand);
        Director director = Director.sharedDirector();
        director.setWinSize(CCRect.make(0, 0, 320, 320));
        director.runWithScene(scene);
        director.onDraw(new Canvas(frame));
        director.end();
    }

    @Test
    public void yGrowsUpwardAndRotationTurnsClockwise() {
        // The hand's image holds a bar from its centre up to 70.
        drawHand(0, 0, 0);
        // With y upward, 60 up from the centre is row 100, and 60 down is row 220, which stays
        // black.
        assertEquals(HAND, frame.getPixel(160, 160 - 60));
        assertEquals(Color.BLACK, frame.getPixel(160, 160 + 60));

        drawHand(0, 0, 90);
        // Rotating by 90 degrees points the bar right, to column 220.
        assertEquals(HAND, frame.getPixel(160 + 60, 160));
        assertEquals(Color.BLACK, frame.getPixel(160 - 60, 160));

        drawHand(0, 50, 0);
        // Raising the hand's position by 50 moves its pixels 50 rows toward the top, to row 50.
        assertEquals(HAND, frame.getPixel(160, 160 - 50 - 60));
    }

    @Test
    public void boundingBoxIsInTheParentsSpace() {
        Director.mContext = RuntimeEnvironment.getApplication();
        Layer parent = new Layer();
        parent.setPosition(100, 100);
        Sprite battery = Sprite.sprite("battery_full.png");
        battery.setPosition(30, 40);
        parent.addChild(battery);

        CCRect box = battery.getBoundingBox();
        // The battery image is 36 by 18 with its centre at the position, so the box starts at (12,
        // 31). The parent's own (100, 100) is not added.
        assertEquals(30 - 18, box.origin.x, 0.01);
        assertEquals(40 - 9, box.origin.y, 0.01);
        assertEquals(36, box.size.width, 0.01);
        battery.setRotation(90);
        box = battery.getBoundingBox();
        // A quarter turn swaps width and height, and the box's bottom becomes 40 - 18 = 22.
        assertEquals(18, box.size.width, 0.01);
        assertEquals(36, box.size.height, 0.01);
        assertEquals(40 - 18, box.origin.y, 0.01);
    }

    @Test
    public void enterAndExitReachEveryChild() {
        final List<String> calls = new ArrayList<>();
        CocosNode grandchild = new CocosNode() {
            @Override
            public void onEnter() {
                calls.add("enter");
                super.onEnter();
            }

            @Override
            public void onExit() {
                calls.add("exit");
                super.onExit();
            }
        };
        Layer child = new Layer();
        child.addChild(grandchild);
        Layer scene = new Layer();
        scene.addChild(child);

        Director.sharedDirector().runWithScene(scene);
        // onEnter reaches a node two levels below the scene.
        assertEquals("[enter]", calls.toString());
        Director.sharedDirector().runWithScene(new Layer());
        // Replacing the scene sends onExit down the same way.
        assertEquals("[enter, exit]", calls.toString());
        Director.sharedDirector().end();
    }

    @Test
    public void oneTextureAName() {
        Director.mContext = RuntimeEnvironment.getApplication();
        TextureManager textures = TextureManager.sharedTextureManager();
        // The same name gives back the same texture object, and a name with no image gives null.
        assertSame(textures.addImage("bg.png"), textures.addImage("bg.png"));
        assertNull(textures.addImage("no_such_image.png"));
    }
}
