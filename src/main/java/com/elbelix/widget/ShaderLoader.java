package com.elbelix.widget;

import com.cmcm.gl.engine.shader.program.TextureShaderProgram;
import com.elbelix.scene.ThemeManager;

/**
 * A sprite's custom shader: the vertex and fragment sources named in the scene model (shader_v,
 * shader_f), read from the theme's files, as a texture program (uMVPMatrix, uTexMatrix, uAlpha,
 * uLightPosition, aPosition, aTexCoord, sTexture).
 */
public class ShaderLoader {
	private final TextureShaderProgram shader;

	private ShaderLoader(TextureShaderProgram shader) {
		this.shader = shader;
	}

	public static ShaderLoader load(ThemeManager context, String vertexShader, String fragmentShader) {
		// The key joins both source names, e.g. "glow.vsh|glow.fsh".
		String key = vertexShader + "|" + fragmentShader;
		ShaderLoader loader = EffectRegistry.get(key);
		// Only the first request for a pair reads both files and builds a program. Later requests
		// reuse it until EffectRegistry.clear().
		if (loader == null) {
			loader = new ShaderLoader(new TextureShaderProgram(
					context.getResourceLoader().getFileText(vertexShader),
					context.getResourceLoader().getFileText(fragmentShader)));
			EffectRegistry.put(key, loader);
		}
		return loader;
	}

	public TextureShaderProgram getShader() {
		return shader;
	}
}
