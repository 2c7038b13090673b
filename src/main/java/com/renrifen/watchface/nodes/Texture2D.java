package com.renrifen.watchface.nodes;

import android.graphics.Bitmap;

/**
 * An image that sprites draw; TextureManager makes one a file name.
 */
public class Texture2D {
    final Bitmap mBitmap;

    public Texture2D(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
