package com.cmcm.gl.engine.c3dengine.tween;

/**
 * Eases a tween: maps the linear progress (0..1) to the progress applied.
 */
public interface Interpolator {
    /**
     * Called with linear progress; returning it unchanged gives linear motion.
     */
    float interpolate(float progress);
}
