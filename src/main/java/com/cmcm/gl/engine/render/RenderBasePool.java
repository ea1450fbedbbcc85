/*
 * Creates RenderBase instances for the ObjectPool and adds one to modelContext per new allocation.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.GLPerformanceCounter;
import com.cmcm.gl.engine.pool.ObjectPool;

class RenderBasePool extends ObjectPool {

	@Override
	public Object create() {

		return allocate();
	}

	
	public RenderBase allocate() {

		GLPerformanceCounter.modelContext++;
		return new RenderBase();
	}

}
