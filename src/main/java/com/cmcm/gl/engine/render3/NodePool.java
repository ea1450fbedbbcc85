/*
 * Pool whose create hook builds new RenderNode instances for ObjectPool.
 */
package com.cmcm.gl.engine.render3;

import com.cmcm.gl.engine.pool.ObjectPool;

class NodePool extends ObjectPool {

	public NodePool() {
	}

	@Override
	public Object create() {
		return createNode();
	}

	public RenderNode createNode() {
		return new RenderNode();
	}
}
