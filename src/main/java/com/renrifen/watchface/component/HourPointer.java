/*
 * Hour hand sprite whose rotation is recomputed from the Director's current time on every visit,
 * just before the node is drawn.
 */
package com.renrifen.watchface.component;

import android.graphics.Canvas;
import android.text.format.Time;

import com.renrifen.watchface.nodes.Director;
import com.renrifen.watchface.nodes.Sprite;
import com.renrifen.watchface.nodes.Texture2D;
import com.renrifen.watchface.nodes.TextureManager;
import com.renrifen.watchface.types.CCMacros;

public class HourPointer extends Sprite {
    static public HourPointer node(String filename) {
        return new HourPointer(TextureManager.sharedTextureManager().addImage(filename));
    }

    protected HourPointer(Texture2D tex) {
        super(tex);
    }

    @Override
    public void visit(Canvas canvas) {
        Time time = Director.sharedDirector().getCurrentTime();

        int minute = time.minute;
        // Half a turn (PI) per 6 hours, including the minute fraction: 3:30 gives 3.5/6*PI, about
        // 1.83 rad or 105 degrees. Afternoon hours add a full turn, so 15:00 gives 450 degrees.
        float hr = (time.hour + minute / 60.0f) / 6.0f * (float) Math.PI;
        float hrRot = CCMacros.CC_RADIANS_TO_DEGREES(hr);

        this.setRotation(hrRot);
        super.visit(canvas);
    }
}
