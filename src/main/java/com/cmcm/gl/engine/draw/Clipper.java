package com.cmcm.gl.engine.draw;

import com.cmcm.gl.engine.render.ClipNode;

/**
 * Decides how a clip node clips: it is prepared when the node is drawn, and its flags feed culling.
 */
public interface Clipper {
    boolean forceClip();

    boolean skipClip();

    /**
     * Called as the clip node is drawn; forceClip and skipClip feed culling.
     */
    void prepare(ClipNode node);
}
