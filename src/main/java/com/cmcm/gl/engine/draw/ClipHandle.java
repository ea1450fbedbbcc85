package com.cmcm.gl.engine.draw;

/**
 * A clip resource held by a clip node, given back when the node is reset.
 */
public interface ClipHandle {
    /**
     * Called by the owning clip node when it is reset.
     */
    void release();
}
