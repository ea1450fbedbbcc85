package com.cmcm.gl.engine.c3dengine.scene;

import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.tween.animation.Tween;
import com.cmcm.gl.engine.c3dengine.tween.target.TweenTarget;
import com.cmcm.gl.engine.types.Rotation;

/**
 * A node of the 3-D scene: its position, rotation (Euler angles in degrees) and scale, live and
 * written directly by callers, its alpha (0..1) and depth-test flag. A tween can run on it.
 */
public class Node3D implements TweenTarget {
    /**
     * Returned live. Writes apply at the next prepare with no flag, since the matrix is rebuilt
     * every frame.
     */
    private final Rotation position = new Rotation();
    private final Rotation rotation = new Rotation();
    private final Rotation scale = new Rotation(1, 1, 1);
    /**
     * Multiplies down the tree into each scene node's world alpha.
     */
    private float alpha = 1;
    private boolean depthTest;
    /** Set when callers changed the node outside its transform (its vertices). */
    protected boolean dirty = true;
    /**
     * Set by SceneNode.addChild. A root has none and takes its matrix and alpha from the
     * RenderState.
     */
    protected SceneNode parent;
    private Tween tweenChild;

    public Rotation position() {
        return position;
    }

    public Rotation rotation() {
        return rotation;
    }

    public Rotation scale() {
        return scale;
    }

    public float alpha() {
        return alpha;
    }

    public void alpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean depthTestEnabled() {
        return depthTest;
    }

    public void depthTestEnabled(boolean enabled) {
        depthTest = enabled;
    }

    /**
     * Forces points and uvs to upload again at the next draw. Transform changes do not need this.
     */
    public void invalidate() {
        dirty = true;
    }

    @Override
    public Tween getTweenChild() {
        return tweenChild;
    }

    @Override
    public void setTweenChild(Tween tween) {
        tweenChild = tween;
    }

    /** Sets {@code out} to the parent's matrix times this node's translation, rotation and scale. */
    protected void computeMatrix(float[] parentMatrix, float[] out) {
        // All steps right-multiply, so a vertex is scaled first, then rotated about z, y and x,
        // then moved.
        Matrix.translateM(out, 0, parentMatrix, 0, position.x, position.y, position.z);
        Matrix.rotateM(out, 0, rotation.x, 1, 0, 0);
        Matrix.rotateM(out, 0, rotation.y, 0, 1, 0);
        Matrix.rotateM(out, 0, rotation.z, 0, 0, 1);
        Matrix.scaleM(out, 0, scale.x, scale.y, scale.z);
    }
}
