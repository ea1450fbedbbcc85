package com.cmcm.gl.engine.color;

/**
 * A colour as the four 0..1 floats a shader uniform takes.
 */
public class GLColor {
    public final float[] rgba = new float[4];

    public void setColor(int argb) {
        rgba[0] = ((argb >> 16) & 0xFF) / 255f;
        rgba[1] = ((argb >> 8) & 0xFF) / 255f;
        rgba[2] = (argb & 0xFF) / 255f;
        // Alpha is the top byte: 0x80FF0000 gives red 1 and alpha about 0.5.
        rgba[3] = ((argb >>> 24) & 0xFF) / 255f;
    }
}
