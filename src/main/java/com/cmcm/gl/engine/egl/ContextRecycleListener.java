package com.cmcm.gl.engine.egl;

/**
 * Told by ContextRecycleRegistry.recycleAll once registered there.
 */
public interface ContextRecycleListener {

    /** The EGL context was lost: GL ids held by the listener are no longer valid. */
    void onEGLContextRecycle();
}
