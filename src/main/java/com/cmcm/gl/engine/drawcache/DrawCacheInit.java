/*
 * Calls the static init of the texture registry and of each draw cache, one after another.
 */
package com.cmcm.gl.engine.drawcache;

import com.cmcm.gl.engine.texture.TextureRegistry;

public class DrawCacheInit {
	public static void initAll(){
		TextureRegistry.init();
		TextTextureCache.init();
		StrokePaintCache.init();
		RoundRectCache.init();
		ObjectRegistry.init();
	}
}
