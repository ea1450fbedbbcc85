package com.cmcm.gl.engine.gl;

/**
 * The GL thread, as a place to run work before its next frame.
 */
public interface GLThread {
}
