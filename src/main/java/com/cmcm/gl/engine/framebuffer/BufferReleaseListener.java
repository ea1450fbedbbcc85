package com.cmcm.gl.engine.framebuffer;

/**
 * Callback an entry fires after its framebuffer is detached, whether by release or by reuse for
 * another entry.
 */
public interface BufferReleaseListener {
    public void onBufferReleased();
}
