package com.cmcm.gl.engine.glutil.check;

import android.opengl.GLES20;

import com.cmcm.gl.log.Logger;

/**
 * Drains the GL error queue after GL calls and logs each error with the caller's tag.
 */
public class GLErrorChecker {

    public static void checkError(String tag) {
        int error;
        // glGetError hands back one flag per call. Looping until GL_NO_ERROR empties the queue, so
        // older errors don't surface at a later check under another tag.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.log(tag, "GL error 0x" + Integer.toHexString(error));
        }
    }

    /** As {@link #checkError(String)}, logging two figures of the failed step with each error. */
    public static void checkError(String tag, int first, int second) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.log(tag, "GL error 0x" + Integer.toHexString(error) + " (" + first + ", " + second + ")");
        }
    }
}
