/*
 * Second hand sprite rotated on every visit from the Director's current second.
 */
package com.renrifen.watchface.component;

import android.graphics.Canvas;
import android.text.format.Time;

import com.renrifen.watchface.nodes.Director;
import com.renrifen.watchface.nodes.Sprite;
import com.renrifen.watchface.nodes.Texture2D;
import com.renrifen.watchface.nodes.TextureManager;
import com.renrifen.watchface.types.CCMacros;

public class SecondPointer extends Sprite {
    static public SecondPointer node(String filename) {
        return new SecondPointer(TextureManager.sharedTextureManager().addImage(filename));
    }

    protected SecondPointer(Texture2D tex) {
        super(tex);
    }

    @Override
    public void visit(Canvas canvas) {
        Time time = Director.sharedDirector().getCurrentTime();
        // One full turn (2*PI) per 60 seconds, which is 6 degrees per second in whole steps:
        // second 15 gives 0.5*PI, which becomes 90 degrees.
        float sec = time.second / 30.0f * (float) Math.PI;
        float secRot = CCMacros.CC_RADIANS_TO_DEGREES(sec);
        
        this.setRotation(secRot);
        super.visit(canvas);
    }    
}
