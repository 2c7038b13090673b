package com.renrifen.watchface.nodes;

import android.graphics.Canvas;

/**
 * A node that draws a texture, upright and centred on its position; its size is the texture's.
 */
public class Sprite extends CocosNode {
    private Texture2D mTexture;

    public static Sprite sprite(String path) {
        return new Sprite(TextureManager.sharedTextureManager().addImage(path));
    }

    public Sprite(Texture2D texture) {
        setTexture(texture);
    }

    public void setTexture(Texture2D texture) {
        mTexture = texture;
        mWidth = texture == null ? 0 : texture.mBitmap.getWidth();
        mHeight = texture == null ? 0 : texture.mBitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mTexture == null) {
            return;
        }
        // The canvas has y upward; the image's rows go downward, so it is flipped back.
        canvas.save();
        canvas.scale(1, -1);
        canvas.drawBitmap(mTexture.mBitmap, -mWidth / 2, -mHeight / 2, null);
        canvas.restore();
    }
}
