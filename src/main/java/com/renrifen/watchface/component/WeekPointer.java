/*
 * Sprite turned to the current weekday on every visit, one seventh of a turn per day.
 */
package com.renrifen.watchface.component;

import android.graphics.Canvas;
import android.text.format.Time;

import com.renrifen.watchface.nodes.Director;
import com.renrifen.watchface.nodes.Sprite;
import com.renrifen.watchface.nodes.Texture2D;
import com.renrifen.watchface.nodes.TextureManager;

public class WeekPointer extends Sprite {

	private int week;
	
	static public WeekPointer node(String filename) {
        return new WeekPointer(TextureManager.sharedTextureManager().addImage(filename));
    }

    protected WeekPointer(Texture2D tex) {
        super(tex);
    }
    
    @Override
    public void visit(Canvas canvas) {
        Time now = Director.sharedDirector().getCurrentTime();
        // Monday is index 0
        week = (now.weekDay + 6) % 7;
        // Wednesday (weekDay 3) gives index 2, so 2*51.43 - 27.69 = 75.17 degrees; Sunday, index
        // 6, gives about 280.9.
        float weekRot = week * (360.0f / 7) - 360.0f / 13;
        setRotation(weekRot);

        super.visit(canvas);
    }    
	
}
