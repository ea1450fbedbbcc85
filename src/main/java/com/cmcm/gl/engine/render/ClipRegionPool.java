/*
 * Creates ClipRegion instances for the ObjectPool and adds one to clipContext per new allocation.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.GLPerformanceCounter;
import com.cmcm.gl.engine.pool.ObjectPool;

class ClipRegionPool extends ObjectPool {

	@Override
	public Object create() {

		return allocate();
	}

	
	public ClipRegion allocate() {

		GLPerformanceCounter.clipContext++;
		return new ClipRegion();
	}

}
