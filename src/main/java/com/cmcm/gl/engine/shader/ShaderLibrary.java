package com.cmcm.gl.engine.shader;

import com.cmcm.gl.engine.shader.program.VideoShaderProgram;

/**
 * The programs of the 3-D side; each compiles the first time it is bound.
 */
public class ShaderLibrary {
    public static VideoShaderProgram videoShader;

    public static void init() {
        // Makes no GL call; the program compiles on its first bind.
        videoShader = new VideoShaderProgram();
    }
}
