package com.android.inputmethod.keyboard.glEffect.animation;

import com.cmcm.gl.engine.types.Rotation;

public class TransformState  {
    final PageTransform inst;
    
    public Rotation translation;
    public Rotation bounds;
    public Rotation rotationVec;
    public Rotation scaleVec;
    public float width, height;
    
    public TransformState(PageTransform cell) {
        inst = cell;
        translation = new Rotation();
        bounds = new Rotation();
        rotationVec = new Rotation();
        scaleVec = new Rotation();
    }
    
    public void update() {
        width = inst.getWidth();
        height = inst.getHeight();
        
        translation.set(inst.getYellow());
        bounds.set(inst.getGreen());
        rotationVec.set(inst.getRed());
        scaleVec.set(inst.getBlack());
    }
}
