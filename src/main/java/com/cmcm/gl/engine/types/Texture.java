package com.cmcm.gl.engine.types;

/**
 * A GL texture name; 0 while none is made.
 */
public class Texture {
    private int id;

    public Texture(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An id of 0 marks the texture as not made, and the uploader then generates one.
     */
    public void setId(int id) {
        this.id = id;
    }
}
