package com.cmcm.gl.engine.draw.shape;

import com.cmcm.gl.engine.draw.dispatch.DrawDispatcher;
import com.cmcm.gl.engine.shader.Shaders;
import com.cmcm.gl.engine.shader.program.TextureShaderProgram;
import com.cmcm.gl.engine.util.MatrixUtils;

/**
 * Draws a texture into a screen rect given in pixels (top-left x, y; y down).
 */
public class TextureDrawer {
    private static final float[] matrix = new float[16];

    public static void drawTexture(int textureId, int width, int height, int x, int y) {
        TextureShaderProgram shader = Shaders.textureShader;
        shader.bind();
        // Always drawn at full alpha.
        shader.setTexture(textureId, 1);
        // Rect from top-left plus size: x 10, width 20 spans 10 to 30.
        MatrixUtils.setRectMatrix(matrix, x, y, x + width, y + height);
        MatrixUtils.applyMatrix(matrix, shader);
        DrawDispatcher.drawQuad(shader, shader.maTexCoordHandle);
    }
}
