/*
 * Snapshot of a PageTransform's width, height and four control points, kept in Rotation fields
 * created once and refreshed from the transform by update; PageTransform.applyState writes such a
 * snapshot back.
 */
package com.android.inputmethod.keyboard.glEffect.animation;

import com.cmcm.gl.engine.types.Rotation;

public class TransformState  {
    final PageTransform transform;
    
    public Rotation yellow;
    public Rotation green;
    public Rotation red;
    public Rotation black;
    public float width, height;
    
    public TransformState(PageTransform transform) {
        this.transform = transform;
        yellow = new Rotation();
        green = new Rotation();
        red = new Rotation();
        black = new Rotation();
    }
    
    public void update() {
        width = transform.getWidth();
        height = transform.getHeight();
        
        yellow.set(transform.getYellow());
        green.set(transform.getGreen());
        red.set(transform.getRed());
        black.set(transform.getBlack());
    }
}
