/*
 * No-op base for offscreen effects. The manager calls attachSurface and onPrepare first, then
 * setAmount and applyState on each draw, and onRelease when it drops the effect.
 */
package com.cmcm.gl.engine.render3;

import com.cmcm.gl.engine.framebuffer.BufferEntry;

public class DrawOperation {

	public void onStart() {
	}

	public void onPrepare() {
	}

	public void onRelease() {
	}

	public void setAmount(float amount) {
	}

	public void attachSurface(BufferEntry surface) {
	}

	public void applyState(RenderState renderState) {
	}
}
