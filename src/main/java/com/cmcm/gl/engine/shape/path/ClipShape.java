package com.cmcm.gl.engine.shape.path;

/**
 * The outline a sprite is clipped to.
 */
public class ClipShape {
}
