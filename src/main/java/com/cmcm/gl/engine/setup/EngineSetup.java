package com.cmcm.gl.engine.setup;

import android.opengl.Matrix;

import com.cmcm.gl.engine.matrix.MatrixState;

/**
 * Puts the engine's matrices in their first-frame form: identity until the surface size gives
 * the projection.
 */
public class EngineSetup {

    /**
     * Touches only the shared arrays and makes no GL call, so it can run before a context exists.
     */
    public static void prepare() {
        Matrix.setIdentityM(MatrixState.modelMatrix, 0);
        Matrix.setIdentityM(MatrixState.viewMatrix, 0);
        Matrix.setIdentityM(MatrixState.projectionMatrix, 0);
    }
}
