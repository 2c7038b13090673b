/*
 * Minute hand sprite rotated on every visit from the Director's current minute.
 */
package com.renrifen.watchface.component;

import android.graphics.Canvas;
import android.text.format.Time;

import com.renrifen.watchface.nodes.Director;
import com.renrifen.watchface.nodes.Sprite;
import com.renrifen.watchface.nodes.Texture2D;
import com.renrifen.watchface.nodes.TextureManager;

public class MinutePointer extends Sprite {
    static public MinutePointer node(String filename) {
        return new MinutePointer(TextureManager.sharedTextureManager().addImage(filename));
    }

    protected MinutePointer(Texture2D tex) {
        super(tex);
    }

    @Override
    public void visit(Canvas canvas) {
        Time time = Director.sharedDirector().getCurrentTime();
        // 6 degrees per minute plus 100, so the hand moves in whole-minute steps and ignores
        // seconds; minute 15 gives 190.
        float minRot = time.minute * 6 + 100; 
        setRotation(minRot);
        super.visit(canvas);
    }    
}
