package com.cmcm.gl.bitmap;

import com.cmcm.gl.engine.texture.Texture;

/**
 * The texture of a bitmap drawn by a recorded op, held until the op is reset.
 */
public class BitmapHandle {
    private Texture texture;

    public BitmapHandle(Texture texture) {
        this.texture = texture;
    }

    public Texture getTexture() {
        return texture;
    }

    public void release() {
        // Only drops the reference, so getTexture returns null afterwards.
        texture = null;
    }
}
