package com.cmcm.gl.engine.action;

import android.opengl.GLES20;

/**
 * The GL state that queued actions start from: each action begins with the stencil test off,
 * and each frame with every stencil bit writable.
 */
public class ActionContext {

    public static void beforeAction() {
        // Only the test is turned off; the stencil mask stays as the last action left it.
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
    }

    public static void reset() {
        // 0xFF makes every bit of an 8-bit stencil buffer writable again for the new frame.
        GLES20.glStencilMask(0xFF);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
    }
}
