/*
 * Draws textured quads. draw builds a local matrix mapping the unit quad onto the layer rect,
 * scaled about its centre, puts it under the node's matrix, binds the texture shader and hands the
 * quad to drawQuad. drawQuad also serves the shape drawers: it feeds the unit quad's buffers to
 * whatever shader is bound and skips texture coordinates when given a negative handle.
 */
package com.cmcm.gl.engine.draw.dispatch;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.mesh.Grid;
import com.cmcm.gl.engine.mesh.Primitives;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.shader.Shaders;
import com.cmcm.gl.engine.shader.program.ShaderProgram;
import com.cmcm.gl.engine.shader.program.TextureShaderProgram;

/**
 * Draws textured quads: an offscreen layer's texture with its node's matrix and alpha.
 */
public class DrawDispatcher {
    public static final String TYPE_TEXTURE = "texture";

    /**
     * Static scratch shared by every call, so calls must not overlap.
     */
    private static final float[] local = new float[16];
    private static final float[] mvp = new float[16];

    public static void dispatch(RenderState state, int texture, int width, int height) {
        // Layers drawn through dispatch always use scale 1.
        draw(state.matrix, texture, width, height, state.alpha, 1);
    }

    /** Draws the texture over the node rect (0, 0, width, height), scaled about its centre. */
    public static void draw(float[] matrix, int texture, int width, int height, float alpha, float scale) {
        Matrix.setIdentityM(local, 0);
        // Shifts the shrunken quad to stay centred; width 200 at scale 0.5 moves it 50 right and
        // 50 down, down being negative y here.
        Matrix.translateM(local, 0, width * (1 - scale) / 2, -height * (1 - scale) / 2, 0);
        Matrix.scaleM(local, 0, width * scale / 100f, height * scale / 100f, 1);
        // mvp = matrix × local, so the local scale and shift act on the vertices before the node's
        // matrix.
        Matrix.multiplyMM(mvp, 0, matrix, 0, local, 0);

        TextureShaderProgram shader = Shaders.textureShader;
        shader.bind();
        shader.setTexture(texture, alpha);
        GLES20.glUniformMatrix4fv(shader.muMVPMatrixHandle, 1, false, mvp, 0);
        drawQuad(shader, shader.maTexCoordHandle);
    }

    /** Draws the unit quad with the bound shader; texture coordinates too when a handle is given. */
    public static void drawQuad(ShaderProgram shader, int texCoordHandle) {
        Grid quad = Primitives.unitQuad;
        quad.upload();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quad.getPositionBufferId());
        GLES20.glEnableVertexAttribArray(shader.maPositionHandle);
        GLES20.glVertexAttribPointer(shader.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        // A negative handle, as the colour fill passes, draws positions only.
        if (texCoordHandle >= 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quad.getUvBufferId());
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        }
        // Attribute pointers keep the buffer bound when they were set, so the array buffer can be
        // unbound before drawing.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quad.getIndexBufferId());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, quad.getIndexLimit(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        // Disabling the arrays keeps them from carrying over into the next draw with another
        // shader.
        GLES20.glDisableVertexAttribArray(shader.maPositionHandle);
        if (texCoordHandle >= 0) {
            GLES20.glDisableVertexAttribArray(texCoordHandle);
        }
    }
}
