/*
 * Sprite that shows a battery image and publishes the level as text in the static phonePercentage.
 * Every instance shares and overwrites that field. updateBatteryData stores the status, formats
 * the text and shows or hides the sprite; draw defers to Sprite.
 */
package com.renrifen.watchface.component;

import android.graphics.Canvas;

import com.renrifen.watchface.nodes.Sprite;
import com.renrifen.watchface.nodes.Texture2D;
import com.renrifen.watchface.nodes.TextureManager;

/**
 * 
 * Draw battery info
 * 
 */
public class BatteryPhoneWidget extends Sprite {
    /**
     * Reset to "0%" by each constructor. The format has width 2, so 57.4 gives "57%" and 5.0 gives
     * " 5%".
     */
    public static String phonePercentage;

    private BatteryStatus mData;
    private Sprite mBattery;
    private Sprite batteryPhone;
    private int mType;
    private float rot;

    /**
     * 
     * @param filename
     * @return a node
     * 
     */
    static public BatteryPhoneWidget node(String filename) {
        // The file is loaded through the shared TextureManager, and the returned texture goes to
        // the constructor.
        return new BatteryPhoneWidget(TextureManager.sharedTextureManager().addImage(filename));
    }

    protected BatteryPhoneWidget(Texture2D tex) {
        super(tex);
        
    	mData = new BatteryStatus();
        phonePercentage = "0%";
    }
    
    public void updateBatteryData(BatteryStatus data) {
        mData = data;

        phonePercentage = String.format("%2.0f%%", data.volume);
        rot = data.volume / 100 * 101.5f;

        // hide the widget when the rounded level is zero
        if (Integer.parseInt(String.format("%1.0f", data.volume)) == 0) {
            // Rounding uses %1.0f, so 0.4 formats as "0" and hides the widget, while 0.6 gives "1"
            // and keeps it shown.
            setVisible(false);
        } else setVisible(true);
    }
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
    
}
