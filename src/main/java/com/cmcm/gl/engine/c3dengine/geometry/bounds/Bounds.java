/*
 * Orders each axis of the two corners, so min gets the smaller and max the larger coordinate in
 * either corner order.
 */
package com.cmcm.gl.engine.c3dengine.geometry.bounds;

import com.cmcm.gl.engine.types.Rotation;

/**
 * An axis-aligned box, given by its two opposite corners.
 */
public class Bounds {
    public final Rotation min = new Rotation();
    public final Rotation max = new Rotation();

    public void set(float x1, float y1, float z1, float x2, float y2, float z2) {
        // For example, set(2,0,5, 1,3,4) gives min (1,0,4) and max (2,3,5).
        min.setAll(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2));
        max.setAll(Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
    }
}
