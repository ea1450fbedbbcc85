/*
 * Static helpers that build and convert 4x4 column-major matrices for OpenGL ES drawing.
 * setRotation builds a rotation with fast paths for the three unit axes, and multiplyRotation and
 * applyRotationTo post-multiply such rotations onto an existing matrix. fromAndroidMatrix and
 * toAndroidMatrix convert between a 2D affine android.graphics.Matrix and a 4x4 matrix, flipping
 * the Y axis on both sides of the transform. projectToScreen maps the origin to pixel offsets from
 * the viewport centre. All working buffers are static fields shared across calls and threads, and
 * the array projectToScreen returns is reused on the next call.
 */
package com.cmcm.gl.engine.matrix;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.types.Rotation;

public class GlMatrixUtils {
    /**
     * The origin in homogeneous form; it is only read, as the point projectToScreen transforms.
     */
    private static float[] homogeneousPoint = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    private static float[] matrix3x3 = new float[9];
    private static float[] normal3x3 = new float[9];
    private static float[] scratch = new float[32];
    private static float[] screenPoint = new float[]{0.0f, 0.0f};
    private static float[] tmpMatrix = new float[16];
    private static float[] tmpMatrix2 = new float[16];
    private static float[] transformedPoint = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    private static int[] viewport = new int[]{0, 0, 0, 0};

    public static void scale(float[] m, float x, float y, float z) {
        Matrix.scaleM(m, 0, x, y, z);
    }

    public static void translate(float[] m, float x, float y, float z) {
        Matrix.translateM(m, 0, x, y, z);
    }

    /**
     * Writes all 16 entries at rmOffset, with no translation and w = 1; the angle is in degrees.
     */
    public static void setRotation(float[] rm, int rmOffset, float degrees, float x, float y, float z) {
        float s;
        float c;
        rm[rmOffset + 3] = 0.0f;
        rm[rmOffset + 7] = 0.0f;
        rm[rmOffset + 11] = 0.0f;
        rm[rmOffset + 12] = 0.0f;
        rm[rmOffset + 13] = 0.0f;
        rm[rmOffset + 14] = 0.0f;
        rm[rmOffset + 15] = 1.0f;
        // Degrees to radians (pi / 180).
        degrees = 0.017453292f * degrees;
        s = (float) Math.sin(degrees);
        c = (float) Math.cos(degrees);
        // The fast paths need an exact unit axis; an axis such as (2, 0, 0) goes to the general
        // branch and is normalised there.
        if (1.0f == x && 0.0f == y && 0.0f == z) {
            rm[rmOffset + 5] = c;
            rm[rmOffset + 10] = c;
            rm[rmOffset + 6] = s;
            rm[rmOffset + 9] = -s;
            rm[rmOffset + 1] = 0.0f;
            rm[rmOffset + 2] = 0.0f;
            rm[rmOffset + 4] = 0.0f;
            rm[rmOffset + 8] = 0.0f;
            rm[rmOffset + 0] = 1.0f;
        } else if (0.0f == x && 1.0f == y && 0.0f == z) {
            rm[rmOffset + 0] = c;
            rm[rmOffset + 10] = c;
            rm[rmOffset + 8] = s;
            rm[rmOffset + 2] = -s;
            rm[rmOffset + 1] = 0.0f;
            rm[rmOffset + 4] = 0.0f;
            rm[rmOffset + 6] = 0.0f;
            rm[rmOffset + 9] = 0.0f;
            rm[rmOffset + 5] = 1.0f;
        } else if (0.0f == x && 0.0f == y && 1.0f == z) {
            // Z axis: 90 degrees gives c = 0 and s = 1, so column 0 becomes (0, 1, 0) and the X
            // axis maps onto Y.
            rm[rmOffset + 0] = c;
            rm[rmOffset + 5] = c;
            rm[rmOffset + 1] = s;
            rm[rmOffset + 4] = -s;
            rm[rmOffset + 2] = 0.0f;
            rm[rmOffset + 6] = 0.0f;
            rm[rmOffset + 8] = 0.0f;
            rm[rmOffset + 9] = 0.0f;
            rm[rmOffset + 10] = 1.0f;
        } else {
            float ic;
            float len = Matrix.length(x, y, z);
            if (1.0f != len) {
                len = 1.0f / len;
                x *= len;
                y *= len;
                z *= len;
            }
            // General axis-angle formula with ic = 1 - c; the fast paths above are its special
            // cases.
            ic = 1.0f - c;
            rm[rmOffset + 0] = (x * x) * ic + c;
            rm[rmOffset + 4] = (x * y) * ic - (z * s);
            rm[rmOffset + 8] = (z * x) * ic + (y * s);
            rm[rmOffset + 1] = (x * y) * ic + (z * s);
            rm[rmOffset + 5] = (y * y) * ic + c;
            rm[rmOffset + 9] = (y * z) * ic - (x * s);
            rm[rmOffset + 2] = (z * x) * ic - (y * s);
            rm[rmOffset + 6] = (y * z) * ic + (x * s);
            rm[rmOffset + 10] = c + ((z * z) * ic);
        }
    }

    /**
     * Uses the shared static scratch buffer.
     */
    public static void applyRotation(float[] modelViewMatrix, Rotation rotation) {
        applyRotationTo(modelViewMatrix, scratch, rotation);
    }

    /**
     * scratch needs 32 floats: the rotation goes into 0..15 and a copy of a into 16..31, so the
     * product a × R does not overlap its inputs.
     */
    public static void multiplyRotation(float[] a, float[] scratch, float da, float dx, float dy, float dz) {
        setRotation(scratch, 0, da, dx, dy, dz);
        System.arraycopy(a, 0, scratch, 16, 16);
        Matrix.multiplyMM(a, 0, scratch, 16, scratch, 0);
    }

    /**
     * Post-multiplies X, then Y, then Z, giving a × Rx × Ry × Rz, so a vertex is rotated about Z
     * first; the components of rotation are in degrees.
     */
    public static void applyRotationTo(float[] modelViewMatrix, float[] scratch, Rotation rotation) {
        multiplyRotation(modelViewMatrix, scratch, rotation.x, 1.0f, 0.0f, 0.0f);
        multiplyRotation(modelViewMatrix, scratch, rotation.y, 0.0f, 1.0f, 0.0f);
        multiplyRotation(modelViewMatrix, scratch, rotation.z, 0.0f, 0.0f, 1.0f);
    }

    public static float[] fromAndroidMatrix(android.graphics.Matrix m, float[] modelView) {
        // m2 becomes S × m × S with S a Y flip. For example, a translation of (10, 20) comes out
        // as (10, -20).
        android.graphics.Matrix m2 = new android.graphics.Matrix();
        m2.preConcat(m);
        m2.preScale(1.0f, -1.0f);
        m2.postScale(1.0f, -1.0f);
        // getValues is row-major (scaleX, skewX, transX, skewY, scaleY, transY, perspective row);
        // the entries are transposed into column-major slots, and the perspective row is dropped.
        m2.getValues(normal3x3);
        modelView[0] = normal3x3[0];
        modelView[1] = normal3x3[3];
        modelView[2] = 0.0f;
        modelView[3] = 0.0f;
        modelView[4] = normal3x3[1];
        modelView[5] = normal3x3[4];
        modelView[6] = 0.0f;
        modelView[7] = 0.0f;
        modelView[8] = 0.0f;
        modelView[9] = 0.0f;
        modelView[10] = 1.0f;
        modelView[11] = 0.0f;
        modelView[12] = normal3x3[2];
        modelView[13] = normal3x3[5];
        modelView[14] = 0.0f;
        modelView[15] = 1.0f;
        return modelView;
    }

    /**
     * Inverse of fromAndroidMatrix for 2D affine matrices: it computes yflip × M × yflip and then
     * keeps only the x/y scale, skew and translation terms.
     */
    public static void toAndroidMatrix(float[] modelViewMatrix, android.graphics.Matrix out) {
        float[] yflip = tmpMatrix;
        Matrix.setIdentityM(yflip, 0);
        Matrix.scaleM(yflip, 0, 1.0f, -1.0f, 1.0f);
        float[] m = tmpMatrix2;
        Matrix.setIdentityM(m, 0);
        // Multiplying by the identity copies yflip into scratch[0..15]; the next steps use it as
        // the right and then the left factor.
        Matrix.multiplyMM(scratch, 0, yflip, 0, m, 0);
        Matrix.multiplyMM(scratch, 16, modelViewMatrix, 0, scratch, 0);
        Matrix.multiplyMM(m, 0, yflip, 0, scratch, 16);
        matrix3x3[0] = m[0];
        matrix3x3[1] = m[4];
        matrix3x3[2] = m[12];
        matrix3x3[3] = m[1];
        matrix3x3[4] = m[5];
        matrix3x3[5] = m[13];
        matrix3x3[6] = 0.0f;
        matrix3x3[7] = 0.0f;
        matrix3x3[8] = 1.0f;
        out.setValues(matrix3x3);
    }

    /**
     * Takes the transformed origin through the perspective divide into normalised device
     * coordinates, then scales by half the viewport width and height; glGetIntegerv needs a
     * current GL context on this thread.
     */
    public static float[] projectToScreen(float[] modelViewProjectionMatrix) {
        Matrix.multiplyMV(transformedPoint, 0, modelViewProjectionMatrix, 0, homogeneousPoint, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // Half the viewport uses integer division, so a width of 1081 gives 540. With a 1080x1920
        // viewport, device coordinates (0.5, -0.25) become (270, -240), measured from the centre
        // with Y up.
        screenPoint[0] = (transformedPoint[0] / transformedPoint[3]) * (viewport[2] / 2);
        screenPoint[1] = (transformedPoint[1] / transformedPoint[3]) * (viewport[3] / 2);
        return screenPoint;
    }
}
