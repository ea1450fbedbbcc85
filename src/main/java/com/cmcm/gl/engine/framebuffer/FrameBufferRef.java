/*
 * Mutable holder of a framebuffer for the bound stack. clear drops the reference so a pooled
 * holder keeps no buffer.
 */
package com.cmcm.gl.engine.framebuffer;

class FrameBufferRef {
    public FrameBuffer frameBuffer;

    public FrameBufferRef(FrameBuffer frameBuffer) {
        this.frameBuffer = frameBuffer;
    }

    public void clear(){
        frameBuffer = null;
    }
}
