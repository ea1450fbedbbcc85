/*
 * Fills geometry with one flat colour: vertices go through uMVPMatrix and every fragment gets
 * uColor.
 */
package com.cmcm.gl.engine.shader.program;

import android.opengl.GLES20;

/**
 * Draws geometry in one flat colour.
 */
public class ColorShaderProgram extends ShaderProgram {
    private int muColorHandle;

    public ColorShaderProgram() {
        super("uniform mat4 uMVPMatrix;\n"
                        + "attribute vec3 aPosition;\n"
                        + "void main() {\n"
                        + "  gl_Position = uMVPMatrix * vec4(aPosition, 1.0);\n"
                        + "}\n",
                "precision mediump float;\n"
                        + "uniform vec4 uColor;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = uColor;\n"
                        + "}\n");
    }

    @Override
    protected void locate(int program) {
        super.locate(program);
        muColorHandle = GLES20.glGetUniformLocation(program, "uColor");
    }

    /**
     * Reads four floats from rgba, starting at index 0, into uColor of the program in use, so bind
     * must run first.
     */
    public void uniformColor(float[] rgba) {
        GLES20.glUniform4fv(muColorHandle, 1, rgba, 0);
    }
}
