/*
 * Supplies new BitmapItem instances to the ObjectPool through create.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.pool.ObjectPool;

class BitmapItemPool extends ObjectPool {

	@Override
	public Object create() {

		return allocate();
	}

	
	public BitmapItem allocate() {

		return new BitmapItem();
	}

}
