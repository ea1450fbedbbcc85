/*
 * Keeps a stack of 4x4 column-major matrices in one flat float array, 16 floats per level;
 * topIndex is the float offset of the current matrix and index is its level number. save copies
 * the current matrix one level up and moves there, doubling the array when space runs short.
 * restore and restoreToCount move back down, dropping whatever was applied after the matching
 * save. translate, scale, rotate and concat change only the top matrix in place, and bounds
 * problems are logged while moveTop clamps the offset into the array.
 */
package com.cmcm.gl.engine.matrix;

import android.opengl.Matrix;
import android.util.Log;

import java.util.Arrays;

public class CanvasMatrix {
    /**
     * Static, so every instance shares this buffer as the intermediate product in concat.
     */
    private static final float[] temp = new float[16];
    public float[] stack;
    public int topIndex = 0;
    public int index = 0;
    private float[] scratch;

    public CanvasMatrix() {
        allocate(32);
    }

    /**
     * Only logs; the actual range is enforced by the clamping in moveTop.
     */
    private void checkBounds(int direction) {
        if (this.topIndex + (direction * 16) < 0) {
            Log.e("CanvasMatrix", "stack underflow index:" + this.index + " topIndex:" + this.topIndex + " dir:" + direction);
        }
        if ((this.topIndex + (direction * 16)) + 16 > this.stack.length) {
            Log.e("CanvasMatrix", "stack overflow index:" + this.index + " topIndex:" + this.topIndex + " dir:" + direction);
        }
    }

    private void allocate(int layers) {
        this.stack = new float[(layers * 16)];
        this.scratch = new float[32];
        loadIdentity();
    }

    private void moveTop(int direction) {
        this.topIndex += direction * 16;
        if (this.topIndex < 0) {
            this.topIndex = 0;
        } else if (this.topIndex > this.stack.length - 16) {
            this.topIndex = this.stack.length - 16;
        }
        this.index = this.topIndex / 16;
    }

    public int save() {
        // Two levels must fit: the current matrix at topIndex and its copy at topIndex + 16. With
        // 32 layers (512 floats), topIndex 480 passes (480 + 32 = 512), but topIndex 496 grows the
        // array to 1024.
        if (this.topIndex + 32 > this.stack.length) {
            this.stack = Arrays.copyOf(this.stack, this.stack.length * 2);
        }
        checkBounds(1);
        System.arraycopy(this.stack, this.topIndex, this.stack, this.topIndex + 16, 16);
        moveTop(1);
        // Returns the level that was current before the push, which is the count restoreToCount
        // expects; save at level 0 returns 0, and restoreToCount(0) then moves down 1 level back
        // to 0.
        return this.index - 1;
    }

    public void restore() {
        checkBounds(-1);
        moveTop(-1);
    }

    public void translate(float dx, float dy, float dz) {
        Matrix.translateM(this.stack, this.topIndex, dx, dy, dz);
    }

    public void loadIdentity() {
        Matrix.setIdentityM(this.stack, this.topIndex);
    }

    public void scale(float sx, float sy, float sz) {
        Matrix.scaleM(this.stack, this.topIndex, sx, sy, sz);
    }

    public void rotate(float da, float dx, float dy, float dz) {
        Matrix.setRotateM(this.scratch, 0, da, dx, dy, dz);
        // Android's multiplyMM leaves the result undefined when it overlaps an input, so the
        // current matrix is first copied to scratch[16..31]; the product is current × rotation.
        System.arraycopy(this.stack, this.topIndex, this.scratch, 16, 16);
        Matrix.multiplyMM(this.stack, this.topIndex, this.scratch, 16, this.scratch, 0);
    }

    public void restoreToCount(int count) {
        // d is the number of levels to drop, so index ends at count after clamping.
        int d = this.index - count;
        checkBounds(-d);
        moveTop(-d);
    }

    public void concat(float[] m2) {
        // Also computes top × m2 through a separate buffer, because writing straight into the
        // stack would overlap the left operand.
        Matrix.multiplyMM(temp, 0, this.stack, this.topIndex, m2, 0);
        System.arraycopy(temp, 0, this.stack, this.topIndex, 16);
    }
}
