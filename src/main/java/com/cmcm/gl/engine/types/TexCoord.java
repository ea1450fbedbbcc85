package com.cmcm.gl.engine.types;

/**
 * A texture coordinate (u, v) of a mesh vertex.
 */
public class TexCoord {
    /**
     * Plain mutable fields; nothing here limits their range.
     */
    public float u;
    public float v;
}
