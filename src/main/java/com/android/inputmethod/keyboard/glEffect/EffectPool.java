/*
 * Object pool whose create() builds a new, empty RecyclableKeyEvent; RecyclableKeyEvent.obtain
 * draws from it.
 */
package com.android.inputmethod.keyboard.glEffect;

import com.cmcm.gl.engine.pool.ObjectPool;

class EffectPool extends ObjectPool {

	@Override
	public Object create() {
		return createItem();
	}
	
	public RecyclableKeyEvent createItem() {
		return new RecyclableKeyEvent();
	}
}
