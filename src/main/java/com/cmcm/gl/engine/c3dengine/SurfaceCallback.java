package com.cmcm.gl.engine.c3dengine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Told on the GL thread when the GL surface is created or changes size.
 */
public interface SurfaceCallback {
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    /**
     * Runs on the GL thread, so GL calls are allowed here.
     */
    void onSurfaceChanged(GL10 gl, int width, int height);
}
