package com.cmcm.gl.engine.shader.program;

import android.opengl.GLES20;

import com.cmcm.gl.engine.types.Rotation;

/**
 * Draws geometry with one texture, tinted by its vertices' colours (premultiplied; white where a
 * mesh has none) and faded by an alpha factor (premultiplied output).
 */
public class TextureShaderProgram extends ShaderProgram {
    public int maTexCoordHandle;
    public int maColorHandle;
    private int muAlphaHandle;
    private final int target;

    public TextureShaderProgram() {
        // A 2-D sampler with no extension header.
        this("sampler2D", "", GLES20.GL_TEXTURE_2D);
    }

    /** A program of the given sources, which name their uniforms and attributes as this one's do. */
    public TextureShaderProgram(String vertexSource, String fragmentSource) {
        // The sources are used as given. The target is GL_TEXTURE_2D, so only sources that sample
        // a 2-D texture fit.
        super(vertexSource, fragmentSource);
        this.target = GLES20.GL_TEXTURE_2D;
    }

    protected TextureShaderProgram(String sampler, String header, int target) {
        // Colour and alpha are scaled together by vColor and uAlpha, which keeps the output
        // premultiplied: a uAlpha of 0.5 halves every channel.
        super("uniform mat4 uMVPMatrix;\n"
                        + "uniform mat4 uTexMatrix;\n"
                        + "attribute vec3 aPosition;\n"
                        + "attribute vec2 aTexCoord;\n"
                        + "attribute vec4 aColor;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "varying vec4 vColor;\n"
                        + "void main() {\n"
                        + "  gl_Position = uMVPMatrix * vec4(aPosition, 1.0);\n"
                        + "  vTexCoord = (uTexMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n"
                        + "  vColor = aColor;\n"
                        + "}\n",
                header
                        + "precision mediump float;\n"
                        + "uniform " + sampler + " sTexture;\n"
                        + "uniform float uAlpha;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "varying vec4 vColor;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(sTexture, vTexCoord) * vColor * uAlpha;\n"
                        + "}\n");
        this.target = target;
    }

    protected int muTexMatrixHandle;
    private int muLightPositionHandle;

    @Override
    protected void locate(int program) {
        super.locate(program);
        maTexCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        maColorHandle = GLES20.glGetAttribLocation(program, "aColor");
        muAlphaHandle = GLES20.glGetUniformLocation(program, "uAlpha");
        muTexMatrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
        // The location is -1 when the sources declare no uLightPosition, and GL ignores uniform
        // calls at -1.
        muLightPositionHandle = GLES20.glGetUniformLocation(program, "uLightPosition");
    }

    /** Binds the texture to unit 0 and sets the alpha factor and an identity texture transform. */
    public void setTexture(int textureId, float alpha) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Binds on the target this program was built for, either 2-D or external.
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1f(muAlphaHandle, alpha);
        // Reset on every call, so a texture matrix set for an earlier draw does not carry over.
        GLES20.glUniformMatrix4fv(muTexMatrixHandle, 1, false, IDENTITY, 0);
    }

    /** Sets uLightPosition, for a program that has it (GL ignores the call otherwise). */
    public void setLightPosition(Rotation position) {
        GLES20.glUniform3f(muLightPositionHandle, position.x, position.y, position.z);
    }

    /**
     * Identity in column-major order, which is what glUniformMatrix4fv expects when transpose is
     * false.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
}
