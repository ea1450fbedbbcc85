/*
 * Hook that RenderNode.flush calls after acquiring entries and running actions.
 */
package com.cmcm.gl.engine.clip;

public interface FlushCallback {
    void onFlush();
}
