package com.cmcm.gl.engine.util;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.matrix.MatrixState;
import com.cmcm.gl.engine.shader.program.ShaderProgram;

/**
 * Matrices for screen-space quads. The unit quad (Primitives.unitQuad) spans x 0..100 and
 * y -100..0; screen rects have y growing downwards, so their y is negated.
 */
public class MatrixUtils {
    /**
     * This scratch matrix is shared, so applyMatrix must never run on two threads at once.
     */
    private static final float[] mvp = new float[16];

    /** Makes m map the unit quad onto the screen rect (left, top, right, bottom). */
    public static void setRectMatrix(float[] m, float left, float top, float right, float bottom) {
        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, left, -top, 0);
        // Scaling comes after the translation. Rect (10, 20, 110, 70) scales y by 0.5, so quad y
        // -100..0 lands on -70..-20, which is screen y 20..70 negated.
        Matrix.scaleM(m, 0, (right - left) / 100f, (bottom - top) / 100f, 1);
    }

    /** Uploads projection x m as the shader's MVP matrix. */
    public static void applyMatrix(float[] m, ShaderProgram shader) {
        Matrix.multiplyMM(mvp, 0, MatrixState.modelMatrix, 0, m, 0);
        GLES20.glUniformMatrix4fv(shader.muMVPMatrixHandle, 1, false, mvp, 0);
    }
}
