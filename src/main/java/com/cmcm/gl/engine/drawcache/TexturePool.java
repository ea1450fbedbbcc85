package com.cmcm.gl.engine.drawcache;

import com.cmcm.gl.engine.pool.ObjectPool;

/**
 * The pool text textures are taken from.
 */
class TexturePool extends ObjectPool {

	@Override
	public Object create() {
		// Makes the TextTexture that the pool hands out.
		return new TextTexture();
	}
}
