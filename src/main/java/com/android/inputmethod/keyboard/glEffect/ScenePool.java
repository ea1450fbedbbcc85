/*
 * Object pool whose create() builds a new EffectScene, already reset by its constructor.
 */
package com.android.inputmethod.keyboard.glEffect;

import com.cmcm.gl.engine.pool.ObjectPool;

class ScenePool extends ObjectPool {

	@Override
	public Object create() {
		return createScene();
	}

	public EffectScene createScene() {
		return new EffectScene();
	}

}
