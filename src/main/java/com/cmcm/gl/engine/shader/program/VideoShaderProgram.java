package com.cmcm.gl.engine.shader.program;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Draws an external (OES) texture such as a video frame, with the frame's texture transform.
 */
public class VideoShaderProgram extends TextureShaderProgram {
    public VideoShaderProgram() {
        // The header goes ahead of the precision line, because an #extension directive has to come
        // before any other statement.
        super("samplerExternalOES", "#extension GL_OES_EGL_image_external : require\n",
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    public void setTransformMatrix(float[] matrix) {
        // Call this after setTexture, which resets the texture matrix to identity.
        GLES20.glUniformMatrix4fv(muTexMatrixHandle, 1, false, matrix, 0);
    }
}
