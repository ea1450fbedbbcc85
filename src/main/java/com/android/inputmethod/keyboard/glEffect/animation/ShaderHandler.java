/*
 * Shader-binding hook called by TextureSprite.onBindShader; handle does nothing here.
 */
package com.android.inputmethod.keyboard.glEffect.animation;

import com.cmcm.gl.engine.c3dengine.scene.Node3D;

public class ShaderHandler {
    public void handle(Node3D node) {
        
    }
}
