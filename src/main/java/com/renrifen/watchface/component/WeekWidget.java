/*
 * Layer with a background dial, a pointer and a month/day label. The label is created from the
 * current date in init and rewritten on each draw. The dial, not the pointer, is rotated by
 * weekday, and updateTexture swaps both images.
 */
package com.renrifen.watchface.component;

import android.graphics.Canvas;
import android.text.format.Time;

import com.renrifen.watchface.layers.Layer;
import com.renrifen.watchface.nodes.Director;
import com.renrifen.watchface.nodes.Label;
import com.renrifen.watchface.nodes.Sprite;
import com.renrifen.watchface.nodes.TextureManager;

public class WeekWidget extends Layer {
    private Sprite mBG;
    private Sprite mPointer;
    private Label mLabel;

    public static WeekWidget node(String bgPath, String pointerPath) {
        WeekWidget n = new WeekWidget();
        n.init(bgPath, pointerPath);
        return n;
    }

    private void init(String bgPath, String pointerPath) {
        mBG = Sprite.sprite(bgPath);

        mPointer = Sprite.sprite(pointerPath);
        Time time = Director.sharedDirector().getCurrentTime();
        // Time.month is 0-based, hence the +1: March 5 shows "3/5".
        mLabel = Label.label(String.format("%d/%d", time.month + 1, time.monthDay), "Arial", 16.0f);

        addChild(mBG);
        addChild(mPointer);
        addChild(mLabel);
    }

    public void updateTexture(String bg, String pointer) {
        mBG.setTexture(TextureManager.sharedTextureManager().addImage(bg));
        mPointer.setTexture(TextureManager.sharedTextureManager().addImage(pointer));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Time time = Director.sharedDirector().getCurrentTime();
        mLabel.setString(String.format("%d/%d", time.month + 1, time.monthDay));
        // Monday (weekDay 1) gives 0 degrees, Saturday (6) gives about 257.1, and Sunday (0) gives
        // -51.4, one step before Monday.
        mBG.setRotation((time.weekDay - 1) * 1.0f / 7.0f * 360.0f);
    }
}
