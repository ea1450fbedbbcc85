package com.elbelix.widget;

import java.util.HashMap;

/**
 * The shaders a scene's sprites loaded (ShaderLoader), kept by their source names so that sprites
 * naming the same pair share one program; cleared when the scene is destroyed.
 */
public class EffectRegistry {
	/**
	 * This map is static, so it is shared by every scene in the process until clear(). Keys look
	 * like "vertex|fragment".
	 */
	private static final HashMap<String, ShaderLoader> shaders = new HashMap<String, ShaderLoader>();

	static ShaderLoader get(String key) {
		return shaders.get(key);
	}

	static void put(String key, ShaderLoader shader) {
		shaders.put(key, shader);
	}

	public static void clear() {
		shaders.clear();
	}
}
