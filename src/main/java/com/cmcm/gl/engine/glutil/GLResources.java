package com.cmcm.gl.engine.glutil;

import com.cmcm.gl.engine.shader.ShaderLibrary;
import com.cmcm.gl.engine.shader.Shaders;

/**
 * One-time set-up of the engine's shader programs.
 */
public class GLResources {

    /**
     * Makes no GL call itself; the programs compile when they are first bound. Calling again
     * replaces them with new ones.
     */
    public static void init() {
        Shaders.init();
        ShaderLibrary.init();
    }
}
