package com.cmcm.gl.engine.shader;

import com.cmcm.gl.engine.shader.program.ColorShaderProgram;
import com.cmcm.gl.engine.shader.program.TextureShaderProgram;

/**
 * The programs of the 2-D renderer; each compiles the first time it is bound.
 */
public class Shaders {
    public static ColorShaderProgram colorShader;
    public static TextureShaderProgram textureShader;

    public static void init() {
        // Makes no GL call; both programs compile on their first bind.
        colorShader = new ColorShaderProgram();
        textureShader = new TextureShaderProgram();
    }
}
