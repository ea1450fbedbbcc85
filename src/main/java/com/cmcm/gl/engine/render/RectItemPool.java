/*
 * Creates RectItem instances for the ObjectPool and adds one to rnContext per new allocation.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.GLPerformanceCounter;
import com.cmcm.gl.engine.pool.ObjectPool;

class RectItemPool extends ObjectPool {

	@Override
	public Object create() {

		return allocate();
	}

	
	public RectItem allocate() {

		GLPerformanceCounter.rnContext++;
		return new RectItem();
	}

}
