/*
 * Creates ClipNode instances for the ObjectPool and adds one to commandContext per new allocation,
 * not per reuse.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.GLPerformanceCounter;
import com.cmcm.gl.engine.pool.ObjectPool;

class ClipNodePool extends ObjectPool {

	@Override
	public Object create() {

		return allocate();
	}

	public ClipNode allocate() {

		GLPerformanceCounter.commandContext++;
		return new ClipNode();
	}

}
