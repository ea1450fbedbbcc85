/*
 * Base for pooled ops that draw a layer's framebuffer texture. The surface and amount are set
 * before drawing, drawLayer draws with the alpha and scale a subclass works out, and onRelease
 * clears both so a reused op starts empty.
 */
package com.cmcm.gl.engine.render3;

import com.cmcm.gl.engine.draw.dispatch.DrawDispatcher;
import com.cmcm.gl.engine.framebuffer.BufferEntry;
import com.cmcm.gl.engine.framebuffer.FrameBuffer;

/**
 * A pooled operation drawing an offscreen layer's texture with an animation amount.
 */
abstract class LayerOp extends DrawOperation {
	private BufferEntry surface;
	protected float amount;

	@Override
	public void attachSurface(BufferEntry surface) {
		this.surface = surface;
	}

	@Override
	public void setAmount(float amount) {
		this.amount = amount;
	}

	protected void drawLayer(RenderState state, float alpha, float scale) {
		// With no surface, or a surface without a framebuffer, nothing is drawn.
		FrameBuffer frameBuffer = surface == null ? null : surface.getFrameBuffer();
		if (frameBuffer != null) {
			// The drawn size comes from the surface entry, not from the framebuffer.
			DrawDispatcher.draw(state.matrix, frameBuffer.getTextureId(), surface.getWidth(),
					surface.getHeight(), alpha, scale);
		}
	}

	@Override
	public void onRelease() {
		surface = null;
		amount = 0;
	}
}
