package com.cmcm.gl.engine.graphics.layout;

import com.cmcm.gl.engine.types.Rotation;

/**
 * The frame a quad is laid out in: its centre and three of its corners.
 */
public class LayoutFrame {
    /**
     * All four are final. Callers set their fields in place rather than swapping in other points.
     */
    public final Rotation center = new Rotation();
    public final Rotation topLeft = new Rotation();
    public final Rotation topRight = new Rotation();
    public final Rotation bottomLeft = new Rotation();
}
