/*
 * Fades an offscreen layer by drawing it at the node's alpha times one minus the amount, at full
 * scale; instances come from a shared pool and go back to it when released.
 */
package com.cmcm.gl.engine.render3;

import com.cmcm.gl.engine.pool.ObjectPool;

/**
 * Draws a layer faded by its amount (0 = as is, 1 = gone).
 */
public class AlphaOp extends LayerOp {
	private static final ObjectPool pool = new ObjectPool() {
		@Override
		public Object create() {
			return new AlphaOp();
		}
	};

	public static AlphaOp obtain() {
		return (AlphaOp) pool.obtain();
	}

	@Override
	public void applyState(RenderState state) {
		// Alpha 0.8 with amount 0.25 draws at 0.8 × 0.75 = 0.6.
		drawLayer(state, state.alpha * (1 - amount), 1);
	}

	@Override
	public void onRelease() {
		super.onRelease();
		// Back into the pool only after super has cleared the surface and amount.
		pool.release(this);
	}
}
