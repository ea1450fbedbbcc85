/*
 * Sprite whose four control points, named yellow, green, red and black, can be set directly, taken
 * from a LayoutFrame, or restored from a TransformState snapshot. The sprite owns that snapshot
 * object and reuses it: getState refreshes and returns the same instance, and applyCurrentState
 * writes it back. KeyframeAnimator reads the offset colour and toggles relative mode, and that
 * mode decides how setController places the points.
 */
package com.android.inputmethod.keyboard.glEffect.animation;

import com.cmcm.gl.engine.c3dengine.particle2.Sprite;
import com.cmcm.gl.engine.graphics.layout.LayoutFrame;
import com.cmcm.gl.engine.types.Color2;
import com.cmcm.gl.engine.types.Rotation;

public class PageTransform extends Sprite {
    private TransformState state = new TransformState(this);
    private Color2 offset = new Color2();
    private boolean relativeMode = false;
    
    /**
     * Per-point offsets from the frame centre, used only by setController in relative mode.
     */
    public Rotation yellowOffset = new Rotation();
    public Rotation greenOffset = new Rotation();
    public Rotation redOffset = new Rotation();
    public Rotation blackOffset = new Rotation();
    
    public PageTransform() {
    }

    public TransformState getState() {
        state.update();
        
        return state;
    }
    
    public Color2 getOffset() {
        return offset;    
    }
    
    /**
     * Reapplies the snapshot as getState last refreshed it; it does not refresh it first.
     */
    public void applyCurrentState() {
        applyState(state);
    }
    
    public void applyState(TransformState newState) {
        setWidth(newState.width);
        setHeight(newState.height);
        setYellow(newState.yellow.x, newState.yellow.y);
        setGreen(newState.green.x, newState.green.y);
        setRed(newState.red.x, newState.red.y);
        setBlack(newState.black.x, newState.black.y);
    }
    
    public void setController(LayoutFrame l) {
        // In relative mode every corner is placed at an offset from the frame's center
        if(relativeMode) {
            setYellow(l.center.x + yellowOffset.x, l.center.y + yellowOffset.y);
            setGreen(l.center.x + greenOffset.x, l.center.y + greenOffset.y);
            setRed(l.center.x + redOffset.x, l.center.y + redOffset.y);
            setBlack(l.center.x + blackOffset.x, l.center.y + blackOffset.y);
        }
        else {
            // In absolute mode yellow, green and red take three frame corners, and black takes the
            // frame centre.
            setYellow(l.topLeft.x, l.topLeft.y);
            setGreen(l.topRight.x, l.topRight.y);
            setRed(l.bottomLeft.x, l.bottomLeft.y);
            setBlack(l.center.x, l.center.y);
        }
    }
    
    public void setRelativeMode(boolean relative) {
        relativeMode = relative;
    }
    
    /**
     * The origin is the top-left corner and y grows downward as negative values, e.g. width 10 and
     * height 4 at origin (0,0) give bottom-right (10,-4).
     */
    @Override
    public void computeCorners() {
        float w = this.getWidth();
        float h = this.getHeight();

        bottomRightCorner.x = w + this.origin.x;
        bottomRightCorner.y = -h + this.origin.y;
        bottomRightCorner.z = 0;
                
        bottomLeftCorner.x = 0 + this.origin.x;
        bottomLeftCorner.y = -h + this.origin.y;
        bottomLeftCorner.z = 0;
                
        topRightCorner.x = w + this.origin.x;
        topRightCorner.y = 0 + this.origin.y;
        topRightCorner.z = 0;
                
        topLeftCorner.x = 0 + this.origin.x;
        topLeftCorner.y = 0 + this.origin.y;
        topLeftCorner.z = 0;
    }
}
