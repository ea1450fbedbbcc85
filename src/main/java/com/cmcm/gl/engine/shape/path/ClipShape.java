package com.cmcm.gl.engine.shape.path;

import android.graphics.Path;

/**
 * The outline a sprite is clipped to.
 */
public class ClipShape {
    public final Path path = new Path();
}
