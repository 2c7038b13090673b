/*
 * Layer holding a time label and a smaller AM/PM label beside it, both rewritten from the
 * Director's current time on every draw. setType picks the format: 1 gives a 12-hour time with a
 * marker, and any other value gives a 24-hour time with a blank marker.
 */
package com.renrifen.watchface.component;

import android.graphics.Canvas;
import android.text.format.Time;

import com.renrifen.watchface.layers.Layer;
import com.renrifen.watchface.nodes.Director;
import com.renrifen.watchface.nodes.Label;
import com.renrifen.watchface.types.CCColor3B;
import com.renrifen.watchface.types.CCSize;

/**
 * Time Label
 */
public class TimeLabel extends Layer {
    private Label mTime;
    private Label mAM;
    private int mType;

    static public TimeLabel label(String text, String fontName, float fontSize) {
        return new TimeLabel(text, fontName, fontSize);
    }

    protected TimeLabel(String text, String fontName, float fontSize) {
        // The placeholder text sets the size that is measured below to place the marker.
        mTime = Label.label("88:88", fontName, fontSize);
        mTime.setColor(new CCColor3B(0, 0, 0));
        mAM = Label.label("AM", fontName, fontSize / 2);
        mAM.setColor(new CCColor3B(0, 0, 0));
        addChild(mTime);
        addChild(mAM);
        CCSize size = mTime.getBoundingBox().size;
        CCSize amSize = mAM.getBoundingBox().size;
        // The x offset is half of both widths plus 5, and the y offset is half the height
        // difference; widths 100 and 30 give x = 70.
        mAM.setPosition((size.width + amSize.width) / 2 + 5, (size.height - amSize.height) / 2);
        // The default of 2 shows the 24-hour format.
        mType = 2;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public void draw(Canvas canvas) {
        // In 24-hour mode the marker label shows a single space.
        String am = " ";
        String time = null;
        Time now = Director.sharedDirector().getCurrentTime();

        time = now.format("%H:%M");
        
        // type 1 is the 12-hour clock with AM/PM marker
        if (mType == 1) {
            time = now.format("%I:%M");
            // 13:05 gives "01:05" and "PM"; midnight gives "12:00" and "AM".
            am = now.hour >= 12 ? "PM" : "AM";
        }

        mTime.setString(time);
        mAM.setString(am);
        super.draw(canvas);
    }
}
