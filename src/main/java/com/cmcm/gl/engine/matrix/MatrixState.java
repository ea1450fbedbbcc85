/*
 * Holds a global static matrix stack with a parallel color-factor stack: matrices stores 16 floats
 * per level and colors stores 5, with matrixTop and colorTop as offsets that move together. init
 * must run first, since it allocates both arrays. loadMatrix or loadMatrixWithAlpha then returns
 * to level 0 with an identity matrix and all factors at 1, and copies the caller's base into
 * baseMatrix. pushState duplicates the top level, popState drops it, and translate, scale, rotate
 * and applyColor change only the top level. Overflow and underflow throw IllegalArgumentException
 * rather than growing or clamping.
 */
package com.cmcm.gl.engine.matrix;

import android.opengl.Matrix;

import com.cmcm.gl.engine.types.Color2;

public class MatrixState {
    /**
     * Receives a copy of the base passed to the load methods; stack level 0 still starts as
     * identity.
     */
    public static float[] baseMatrix = new float[16];
    // Stack of 5 color factors per level, parallel to the matrix stack.
    public static float[] colors;
    public static ColorState colorCache = new ColorState();
    public static int colorTop;
    public static float[] matrices;
    public static int matrixTop;
    public static float[] modelMatrix;
    public static float[] mvpMatrix;
    public static float[] normalMatrix;
    public static float[] projectionMatrix;
    public static float[] rotationMatrix;
    private static float[] scratch;
    public static float[] textureMatrix;
    public static float[] viewMatrix;

    private static void loadIdentityTop() {
        Matrix.setIdentityM(matrices, matrixTop);
    }

    /**
     * With 32 levels, pushing from matrixTop 496 throws (496 + 32 > 512), so at most 31 pushes fit
     * above level 0. The copies duplicate the top color and matrix before the offsets move.
     */
    public static void pushState() {
        checkBounds(1);
        System.arraycopy(colors, colorTop, colors, colorTop + 5, 5);
        System.arraycopy(matrices, matrixTop, matrices, matrixTop + 16, 16);
        adjustTop(1);
    }

    /**
     * Both offsets move by the same number of levels, so colorTop / 5 always equals matrixTop /
     * 16; checkBounds looks only at matrixTop.
     */
    private static void adjustTop(int dir) {
        matrixTop += dir * 16;
        colorTop += dir * 5;
    }

    public static void popState() {
        checkBounds(-1);
        adjustTop(-1);
    }

    public static void translate(float dx, float dy, float dz) {
        Matrix.translateM(matrices, matrixTop, dx, dy, dz);
    }

    private static void checkBounds(int dir) {
        if (matrixTop + (dir * 16) < 0) {
            throw new IllegalArgumentException("stack underflow");
        } else if ((matrixTop + (dir * 16)) + 16 > matrices.length) {
            throw new IllegalArgumentException("stack overflow");
        }
    }

    /**
     * Returns the same shared colorCache on every call, so its values change on the next call.
     */
    public static ColorState getCurrentColor() {
        colorCache.red = colors[colorTop];
        colorCache.green = colors[colorTop + 1];
        colorCache.blue = colors[colorTop + 2];
        colorCache.alpha = colors[colorTop + 3];
        colorCache.weight = colors[colorTop + 4];
        return colorCache;
    }

    public static void init() {
        matrixTop = 0;
        colorTop = 0;
        modelMatrix = new float[16];
        rotationMatrix = new float[16];
        projectionMatrix = new float[16];
        viewMatrix = new float[16];
        textureMatrix = new float[16];
        mvpMatrix = new float[16];
        normalMatrix = new float[16];
        allocate(32);
    }

    public static void scale(float sx, float sy, float sz) {
        Matrix.scaleM(matrices, matrixTop, sx, sy, sz);
    }

    public static void rotate(float da, float dx, float dy, float dz) {
        Matrix.setRotateM(scratch, 0, da, dx, dy, dz);
        System.arraycopy(matrices, matrixTop, scratch, 16, 16);
        // Same overlap-avoiding pattern as CanvasMatrix.rotate: the top becomes top × R.
        Matrix.multiplyMM(matrices, matrixTop, scratch, 16, scratch, 0);
    }

    // Scales the first factor by a (0..255) and, when given, the rest by the color's factors.
    public static void applyColor(float a, Color2 color) {
        // Only factor 0 changes when color is null; the other four are written back unchanged. For
        // example, a = 128 turns a factor of 1.0 into about 0.502.
        if (color == null) {
            colors[colorTop] = (a / 255.0f) * colors[colorTop];
            colors[colorTop + 1] = colors[colorTop + 1];
            colors[colorTop + 2] = colors[colorTop + 2];
            colors[colorTop + 3] = colors[colorTop + 3];
            colors[colorTop + 4] = colors[colorTop + 4];
            return;
        }
        colors[colorTop] = (a / 255.0f) * colors[colorTop];
        colors[colorTop + 1] = colors[colorTop + 1] * color.green;
        colors[colorTop + 2] = colors[colorTop + 2] * color.blue;
        colors[colorTop + 3] = colors[colorTop + 3] * color.alpha;
        colors[colorTop + 4] = colors[colorTop + 4] * color.weight;
    }

    private static void allocate(int ops) {
        // Only level 0 is initialised; higher levels stay zero until pushState copies into them.
        matrices = new float[(ops * 16)];
        colors = new float[(ops * 5)];
        colors[0] = 1.0f;
        colors[1] = 1.0f;
        colors[2] = 1.0f;
        colors[3] = 1.0f;
        colors[4] = 1.0f;
        scratch = new float[32];
        loadIdentityTop();
    }

    public static void loadMatrix(float[] base) {
        // Resets straight to level 0, discarding any pushed levels without a bounds check.
        matrixTop = 0;
        colorTop = 0;
        colors[0] = 1.0f;
        colors[1] = 1.0f;
        colors[2] = 1.0f;
        colors[3] = 1.0f;
        colors[4] = 1.0f;
        loadIdentityTop();
        System.arraycopy(base, 0, baseMatrix, 0, 16);
    }

    public static void loadMatrixWithAlpha(float[] base, float a) {
        matrixTop = 0;
        colorTop = 0;
        colors[0] = 1.0f;
        colors[1] = 1.0f;
        colors[2] = 1.0f;
        colors[3] = 1.0f;
        colors[4] = 1.0f;
        loadIdentityTop();
        System.arraycopy(base, 0, baseMatrix, 0, 16);
        // Scales the freshly reset factor 0 by a / 255, so a = 255 leaves it at 1.0.
        applyColor(a, null);
    }
}
