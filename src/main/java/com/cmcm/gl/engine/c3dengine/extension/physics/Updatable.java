package com.cmcm.gl.engine.c3dengine.extension.physics;

/**
 * A simulation advanced one step a frame.
 */
public interface Updatable {
    /**
     * Advances exactly one step on each call. Callers decide how often it runs.
     */
    void update();
}
