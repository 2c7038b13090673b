package com.renrifen.watchface.nodes;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images by file name from the app's assets, through Director.mContext, and keeps one
 * texture a name.
 */
public class TextureManager {
    private static final String TAG = "TextureManager";
    private static final TextureManager sInstance = new TextureManager();
    private final Map<String, Texture2D> mTextures = new HashMap<>();

    public static TextureManager sharedTextureManager() {
        return sInstance;
    }

    /**
     * @return the texture of that asset, or null when the app has no such image
     */
    public Texture2D addImage(String path) {
        Texture2D texture = mTextures.get(path);
        if (texture == null) {
            try (InputStream in = Director.mContext.getAssets().open(path)) {
                texture = new Texture2D(BitmapFactory.decodeStream(in));
                mTextures.put(path, texture);
            } catch (IOException e) {
                Log.w(TAG, "no image " + path, e);
            }
        }
        return texture;
    }
}
