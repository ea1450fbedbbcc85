package com.cmcm.gl.engine.gl;

/**
 * A drawable that supplies texture content of a size.
 */
public interface TextureProvider {
    /**
     * The content's width, as a float rather than a whole pixel count.
     */
    float width();

    float height();
}
