package com.cmcm.gl.engine.texture;

import android.opengl.GLES20;

/**
 * Deletes the GL texture of a handle (on the GL thread).
 */
public class TextureUtils {

    public static void release(com.cmcm.gl.engine.types.Texture handle) {
        if (handle.getId() != 0) {
            GLES20.glDeleteTextures(1, new int[]{handle.getId()}, 0);
            // Resetting to 0 lets a later upload make a new texture, and makes a second release do
            // nothing.
            handle.setId(0);
        }
    }
}
