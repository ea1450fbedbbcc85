/*
 * Fills a rect by binding the colour shader, loading the colour as four floats, building the
 * matrix that maps the unit quad onto the rect and drawing the quad without texture coordinates.
 */
package com.cmcm.gl.engine.draw.shape;

import com.cmcm.gl.engine.color.GLColor;
import com.cmcm.gl.engine.draw.dispatch.DrawDispatcher;
import com.cmcm.gl.engine.shader.Shaders;
import com.cmcm.gl.engine.shader.program.ColorShaderProgram;
import com.cmcm.gl.engine.util.MatrixUtils;

/**
 * Fills a screen rect (pixels, y down) with a colour.
 */
public class RectDrawer {
    /**
     * Static scratch reused by every call, so calls must not overlap.
     */
    private static final GLColor color = new GLColor();
    private static final float[] matrix = new float[16];

    public static void drawRect(int argb, float left, float top, float right, float bottom) {
        ColorShaderProgram shader = Shaders.colorShader;
        shader.bind();
        color.setColor(argb);
        shader.uniformColor(color.rgba);
        MatrixUtils.setRectMatrix(matrix, left, top, right, bottom);
        MatrixUtils.applyMatrix(matrix, shader);
        // -1: the colour shader takes no texture coordinates.
        DrawDispatcher.drawQuad(shader, -1);
    }
}
