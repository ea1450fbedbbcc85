package com.cmcm.gl.widget;

import android.content.Context;

import com.cmcm.gl.view.GLView;

/**
 * A GL text view: its text textures are drawn with its shadow layer.
 */
public class GLTextViewExt extends GLView {
    private int shadowColor;
    private float shadowRadius;

    public GLTextViewExt(Context context) {
        super(context);
    }

    /**
     * Every change redraws the view. The text drawing reads the values back through the getters
     * below.
     */
    public void setShadowLayer(float radius, int color) {
        shadowRadius = radius;
        shadowColor = color;
        invalidate();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }
}
