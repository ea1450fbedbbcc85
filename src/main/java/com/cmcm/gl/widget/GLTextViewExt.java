package com.cmcm.gl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cmcm.gl.view.GLView;

/**
 * A GL view drawing one line of text, with an optional shadow layer.
 */
public class GLTextViewExt extends GLView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int shadowColor;
    private float shadowRadius;

    public GLTextViewExt(Context context) {
        super(context);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text.toString();
        invalidate();
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowColor = color;
        paint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text.length() > 0) {
            canvas.drawText(text, 0, -paint.ascent(), paint);
        }
    }
}
