package com.cmcm.gl.engine.render3;

import com.cmcm.gl.engine.pool.ObjectPool;

/**
 * Draws a layer shrunk about its centre by its amount (0 = full size, 1 = gone).
 */
public class ScaleOp extends LayerOp {
	private static final ObjectPool pool = new ObjectPool() {
		@Override
		public Object create() {
			return new ScaleOp();
		}
	};

	public static ScaleOp obtain() {
		return (ScaleOp) pool.obtain();
	}

	@Override
	public void applyState(RenderState state) {
		// An amount of 0.25 draws at scale 0.75 and leaves the node's alpha as it is.
		drawLayer(state, state.alpha, 1 - amount);
	}

	@Override
	public void onRelease() {
		super.onRelease();
		// Fields are cleared in super first, so the next obtain gets a cleared op.
		pool.release(this);
	}
}
