package com.renrifen.watchface.nodes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.renrifen.watchface.types.CCColor3B;

/**
 * A node that draws one line of text in the named font family, centred on its position; its
 * size is the text's. The text is white until setColor.
 */
public class Label extends CocosNode {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mString;

    public static Label label(String text, String fontName, float fontSize) {
        return new Label(text, fontName, fontSize);
    }

    protected Label(String text, String fontName, float fontSize) {
        mPaint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        mPaint.setTextSize(fontSize);
        mPaint.setColor(Color.WHITE);
        setString(text);
    }

    public void setString(String text) {
        mString = text;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        mWidth = mPaint.measureText(text);
        mHeight = metrics.descent - metrics.ascent;
    }

    public void setColor(CCColor3B color) {
        mPaint.setColor(Color.rgb(color.r, color.g, color.b));
    }

    @Override
    public void draw(Canvas canvas) {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        canvas.save();
        canvas.scale(1, -1);
        canvas.drawText(mString, -mWidth / 2, -(metrics.ascent + metrics.descent) / 2, mPaint);
        canvas.restore();
    }
}
