/*
 * Sprite that swaps its texture to one of the image paths in BatteryPictures according to the
 * battery state. It registers with the BatteryMonitor singleton when it enters the scene and
 * unregisters on exit, so onChanged updates arrive only while it is on screen. Until the first
 * callback it shows the empty image passed to the constructor.
 */
package com.renrifen.watchface.component;

import android.content.Context;
import android.os.BatteryManager;

import com.renrifen.watchface.nodes.Sprite;
import com.renrifen.watchface.nodes.TextureManager;

public class BatteryWidget extends Sprite implements BatteryMonitor.BatteryMonitorCallback {
    private BatteryPictures pictures;

    /**
     * Image file paths. empty is also the initial texture, charge replaces any level while
     * charging, and percent_N covers levels from N up to, but not including, N+10.
     */
    public static class BatteryPictures {
        public String empty;
        public String charge;
        public String full;
        public String percent_10;
        public String percent_20;
        public String percent_30;
        public String percent_40;
        public String percent_50;
        public String percent_60;
        public String percent_70;
        public String percent_80;
        public String percent_90;
    }

    private BatteryStatus mBattery;
    private Context mContext;

    static public BatteryWidget node(Context context, BatteryPictures pictures) {
        return new BatteryWidget(context, pictures);
    }

    protected BatteryWidget(Context context, BatteryPictures pictures) {
        super(TextureManager.sharedTextureManager().addImage(pictures.empty));
        this.pictures = pictures;

        mContext = context;
    }

    @Override
    public void onEnter() {
        // Paired with the unregister in onExit; both calls use the context given at construction.
        BatteryMonitor.getInstance().register(mContext, this);
        super.onEnter();
    }

    @Override
    public void onExit() {
        BatteryMonitor.getInstance().unregister(mContext, this);
        super.onExit();
    }

    @Override
    public void onChanged(BatteryStatus status) {
        // The charging field is compared with a BatteryManager status constant, so it holds a
        // status code rather than a flag. Charging takes precedence over any level.
        mBattery = status;
        if (mBattery.charging == BatteryManager.BATTERY_STATUS_CHARGING) {
            setTexture(TextureManager.sharedTextureManager().addImage(pictures.charge));
        } else {
            // Level buckets: exactly 100 gives full, 95 or any value above 100 falls to
            // percent_90, 45.5 to percent_40, and anything below 10 to empty.
            if (status.volume == 100) {
                setTexture(TextureManager.sharedTextureManager().addImage(pictures.full));
            } else if (status.volume >= 90) {
            	setTexture(TextureManager.sharedTextureManager().addImage(pictures.percent_90));
            } else if (status.volume >= 80) {
                setTexture(TextureManager.sharedTextureManager().addImage(pictures.percent_80));
            } else if (status.volume >= 70) {
            	setTexture(TextureManager.sharedTextureManager().addImage(pictures.percent_70));
            } else if (status.volume >= 60) {
            	setTexture(TextureManager.sharedTextureManager().addImage(pictures.percent_60));
            } else if (status.volume >= 50) {
            	setTexture(TextureManager.sharedTextureManager().addImage(pictures.percent_50));
            } else if (status.volume >= 40) {
            	setTexture(TextureManager.sharedTextureManager().addImage(pictures.percent_40));
            } else if (status.volume >= 30) {
            	setTexture(TextureManager.sharedTextureManager().addImage(pictures.percent_30));
            } else if (status.volume >= 20) {
            	setTexture(TextureManager.sharedTextureManager().addImage(pictures.percent_20));
            } else if (status.volume >= 10) {
            	setTexture(TextureManager.sharedTextureManager().addImage(pictures.percent_10));
            } else {
            	setTexture(TextureManager.sharedTextureManager().addImage(pictures.empty));
            }
        }
    }
}
