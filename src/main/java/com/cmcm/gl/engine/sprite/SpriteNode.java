/*
 * Per-node render data: mesh, size, bounds, cached matrices and visibility flags that
 * DefaultRenderer reads and writes.
 */
package com.cmcm.gl.engine.sprite;

import android.graphics.RectF;

import com.cmcm.gl.engine.mesh.Mesh;

public abstract class SpriteNode extends Renderable {
    public Mesh mesh;

    public float width;
    public float height;
    public int layer;
    public float scale = 1;
    /**
     * Caches projectionView × localMatrix; it is rebuilt when matrixDirty is set or the view
     * changes.
     */
    public final float[] worldMatrix = new float[16];

    public float effectiveAlpha = 0;

    public boolean partlyVisible = false;
    public boolean mirrored;

    public RectF bounds = new RectF();
    public RectF screenBounds = new RectF();
    public final float[] localMatrix = new float[16];
    /**
     * Starts true so the first visible render computes worldMatrix.
     */
    public boolean matrixDirty = true;
}
