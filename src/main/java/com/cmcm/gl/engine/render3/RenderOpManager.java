/*
 * Owns one node's offscreen framebuffer surface and the effect operation used to present it. On
 * each frame the node calls maybeReleaseOp; on a redraw it then calls restart, which binds the
 * framebuffer and activates the clip node, and finish, which finishes the clip and unbinds. Last
 * comes draw, which either runs an alpha or scale operation over the surface or dispatches its
 * texture directly. needsRedraw and ensureSurface are used while the node applies its state.
 */
package com.cmcm.gl.engine.render3;

import com.cmcm.gl.engine.clip.RenderNode;
import com.cmcm.gl.engine.draw.dispatch.DrawDispatcher;
import com.cmcm.gl.engine.framebuffer.BufferEntry;
import com.cmcm.gl.engine.framebuffer.FrameBufferCache;

/**
 * 渲染操作管理器.
 */
public class RenderOpManager {

	/**
	 * Created by ensureSurface and released by flush or release.
	 */
	private BufferEntry surface;
	private NodeContext node;
	private RenderNode clipNode;
	/**
	 * Holds at most one operation at a time; scale takes precedence over alpha.
	 */
	private DrawOperation currentOp;
	/**
	 * Set by stop and cleared only by restart, so until then needsRedraw stays true.
	 */
	private boolean stopped = false;

	public RenderOpManager(NodeContext node) {
		this.node = node;
	}

	private boolean needsNewOp() {
		// True when an effect is needed but no operation exists yet.
		return currentOp == null
				&& (node.getState().fadeAlpha != 0 || node.getState().scaleAmount != 0);
	}

	private void releaseOp() {
		if (currentOp != null) {
			currentOp.onRelease();
			currentOp = null;
		}
	}

	private void endRendering() {
		FrameBufferCache.endRendering();
	}

	private void beginRendering() {
		FrameBufferCache.beginRendering(surface.getFrameBuffer());
	}

	// 0: AlphaOp, 1: ScaleOp
	private DrawOperation createOp(int index) {
		DrawOperation operation = null;
		if (index == 0)
			operation = AlphaOp.obtain();
		else if (index == 1)
			operation = ScaleOp.obtain();
		// The surface is attached before onPrepare runs.
		operation.attachSurface(surface);
		operation.onPrepare();
		return operation;
	}

	public static boolean needsOffscreen(RenderState state) {
		// Offscreen is needed for layerMode 2 or for any nonzero fade or scale amount.
		return state.layerMode == 2
				|| state.fadeAlpha != 0
				|| state.scaleAmount != 0;
	}

	public boolean needsRedraw() {
		// surface is checked for null before getFrameBuffer is called on it.
		return stopped || surface == null || surface.getFrameBuffer() == null
				|| needsNewOp() || surface.getFrameBuffer().getTextureId() == 0;
	}

	/**
	 * 停止渲染.
	 */
	public void stop() {
		stopped = true;
	}

	public void flush() {
		if (surface != null)
			surface.release();
	}

	public void maybeReleaseOp(RenderState state) {
		// Dropped only when both amounts are zero, for example after a fade has ended.
		if (currentOp != null && state.scaleAmount == 0
				&& state.fadeAlpha == 0)
			releaseOp();
	}

	public void setClipNode(RenderNode clipNode) {
		this.clipNode = clipNode;
	}

	public void finish() {
		// setClipNode must be called before each restart, because finish clears the clip node.
		clipNode.finish();
		endRendering();
		clipNode = null;
	}

	public int getTextureId() {
		return surface == null || surface.getFrameBuffer() == null ? 0
				: surface.getFrameBuffer().getTextureId();
	}

	public void release() {
		if (surface != null) {
			surface.release();
			surface = null;
		}
		releaseOp();
		// Afterwards node is null, so the manager cannot be used again.
		node = null;
	}

	public void ensureSurface(int width, int height, RenderState state) {
		// Reuses the same entry and releases its buffer when the size changes; the surface is
		// passed to addRenderable on every call.
		if (surface == null) {
			surface = new BufferEntry();
			surface.setSize(width, height);
		} else if (surface.getWidth() != width || surface.getHeight() != height) {
			surface.release();
			surface.setSize(width, height);
		}
		RenderNode.addRenderable(surface);
	}

	/**
	 * 应用位置、动画属性.
	 * 
	 * @param state
	 */
	public void draw(RenderState state, boolean layoutDirty) {
		// Scale wins when both amounts are set: scaleAmount 0.5 with fadeAlpha 0.3 gives a ScaleOp
		// with amount 0.5. An existing operation of the wrong kind is released and replaced, and
		// onStart runs only when the layout was redrawn.
		if (state.scaleAmount != 0 || state.fadeAlpha != 0) {

			if (currentOp == null) {
				

				if (state.scaleAmount != 0) {
					currentOp = createOp(1);
				}
				else 
					currentOp = createOp(0);
			} else {

				if (state.scaleAmount != 0)
				{
					if (currentOp instanceof AlphaOp)
					{
						currentOp.onRelease();
						currentOp = createOp(1);
					}
				}
				else if (state.fadeAlpha != 0 && currentOp instanceof ScaleOp)
				{
					currentOp.onRelease();
					currentOp = createOp(0);
				}

			}

			if (layoutDirty) {
				currentOp.onStart();
			}
			if (state.scaleAmount != 0) {
				currentOp.setAmount(state.scaleAmount);
			} else {
				currentOp.setAmount(state.fadeAlpha);
			}

			currentOp.applyState(state);
		} else {
			// 直接绘制结果.
			DrawDispatcher.dispatch(state, getTextureId(),
					surface.getWidth(), surface.getHeight());
		}
	}

	/**
	 * 重新开始绘制.
	 */
	public void restart() {
		beginRendering();
		// Clears the stop so needsRedraw no longer forces a redraw on that account.
		stopped = false;
		clipNode.activate();

	}
}
