/*
 * Copies a bitmap into a 2-D GL texture with linear filtering and edge clamping, and generates a
 * texture name first when the handle's id is 0.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads a bitmap into a texture handle on the GL thread, making the GL texture when the handle
 * has none.
 */
public class TextureUploader {

    public static void uploadBitmap(com.cmcm.gl.engine.types.Texture handle, Bitmap bitmap, boolean recycle) {
        if (handle.getId() == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            handle.setId(ids[0]);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle.getId());
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Leaves no texture bound to GL_TEXTURE_2D on the active unit once the upload is done.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Recycle only a bitmap the caller owns; once recycled, the bitmap cannot be uploaded
        // again.
        if (recycle) {
            bitmap.recycle();
        }
    }
}
