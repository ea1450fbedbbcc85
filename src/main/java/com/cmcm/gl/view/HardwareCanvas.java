package com.cmcm.gl.view;

import android.graphics.Canvas;

import com.cmcm.gl.engine.render3.NodeContext;

/**
 * A canvas whose drawing is recorded for the GL thread, and which can draw a child render node.
 */
public abstract class HardwareCanvas extends Canvas {

    /**
     * Adds a child's node to the recording in place of the child's own drawing ops.
     */
    public abstract void drawRenderNode(NodeContext node);
}
