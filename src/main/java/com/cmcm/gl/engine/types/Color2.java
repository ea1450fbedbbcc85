package com.cmcm.gl.engine.types;

import android.graphics.Color;

/**
 * An RGBA colour whose components are stored as 0..255 values; white by default.
 */
public class Color2 {
    public int red;
    public int green;
    public int blue;
    public int alpha;
    public float weight = 1;
    /** Keyframe flag: the colour is an offset from the current one. */
    public boolean relative;

    /**
     * The default colour is opaque white, with every component 255.
     */
    public Color2() {
        reset();
    }

    public Color2(int red, int green, int blue, int alpha) {
        setComponents(red, green, blue, alpha);
    }

    public void reset() {
        setComponents(255, 255, 255, 255);
    }

    /**
     * Splits a packed ARGB int. For example, 0x80FF0000 gives alpha 128, red 255, green 0 and blue
     * 0.
     */
    public void setFromInt(int argb) {
        setComponents(Color.red(argb), Color.green(argb), Color.blue(argb), Color.alpha(argb));
    }

    public void setComponents(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
