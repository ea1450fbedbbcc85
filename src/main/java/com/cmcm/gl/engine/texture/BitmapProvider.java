package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

/**
 * Makes the bitmap a texture is uploaded from, when the texture is first drawn.
 */
public interface BitmapProvider {
    /**
     * May return null. The texture then stays without an upload and tries again the next time it
     * is drawn.
     */
    Bitmap createBitmap();
}
