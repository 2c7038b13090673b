/*
 * White time label whose text is set from the Director's current time on each draw, before the
 * layer itself draws.
 */
package com.renrifen.watchface.component;

import android.graphics.Canvas;
import android.text.format.Time;

import com.renrifen.watchface.layers.Layer;
import com.renrifen.watchface.nodes.Director;
import com.renrifen.watchface.nodes.Label;
import com.renrifen.watchface.types.CCColor3B;

public class TimeLayer extends Layer {

	public Label mTime;
	private int mType;
	
	public TimeLayer(String text, String fontName, float fontSize) {
		mTime = Label.label("88:88", fontName, fontSize);
        mTime.setColor(new CCColor3B(255, 255, 255));
        addChild(mTime);
        // mType is private and has no setter, so it stays 1 and the 12-hour %I:%M format is always
        // shown; 13:05 displays as 01:05.
        mType = 1;
	}
	
    @Override
    public void draw(Canvas canvas) {
        String time = null;
        Time now = Director.sharedDirector().getCurrentTime();

        time = now.format("%I:%M");
        
        if (mType != 1) {
            time = now.format("%H:%M");
        }

        mTime.setString(time);
        super.draw(canvas);
		
	}

}
