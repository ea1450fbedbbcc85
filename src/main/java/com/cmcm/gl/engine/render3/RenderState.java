package com.cmcm.gl.engine.render3;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;

import java.util.Arrays;

/**
 * The transform and alpha state of a render node: its own matrix relative to its parent
 * ({@link #parentMatrix}), the resulting {@link #matrix} its sprites are drawn with, alpha,
 * the offscreen layer mode (2) with its fade and scale amounts, and its screen viewport.
 */
public class RenderState {
	public final float[] matrix = new float[16];
	/** The matrix the node's sprites are drawn with: the node's own full matrix. */
	public final float[] projectionViewMatrix = matrix;
	public final float[] parentMatrix = new float[16];
	public RenderState lastParent;
	public boolean dirty;
	public boolean matrixChanged;
	public float offsetX;
	public float offsetY;

	public float alpha = 1;
	public float ownAlpha = 1;
	public boolean hasAlpha;
	public boolean alphaChanged;

	public int layerMode;
	public float fadeAlpha;
	public float scaleAmount;
	public boolean hidden;
	public boolean mirrored;

	public HardwareDrawer hardwareDrawer;
	public final Viewport viewport = new Viewport();

	public RenderState() {
		Matrix.setIdentityM(matrix, 0);
		Matrix.setIdentityM(parentMatrix, 0);
	}

	/** The node has an alpha of its own. */
	public boolean hasAlphaState() {
		// An alpha of 1 counts as no alpha of its own.
		return ownAlpha < 1;
	}

	/** The node's alpha is animated through its layer. */
	public boolean isAlphaLayer() {
		return fadeAlpha != 0;
	}

	/** Draws the node's layer texture in place of its op manager. */
	public interface HardwareDrawer {
		void onHardwareDraw(RenderState state, int texture, int width, int height);
	}

	/**
	 * Where the node lies on screen: the screen position of its origin ({@link #bounds}), its
	 * scale, and the visible part of its rect ({@link #rect}), which sprites are culled against.
	 */
	public static class Viewport {
		public final float[] bounds = new float[2];
		public float scaleX = 1;
		public float scaleY = 1;
		public final RectF rect = new RectF();
		/** The node shows inside its parent's viewport, so it is drawn this frame. */
		public boolean changed;
		private final float[] lastMatrix = new float[16];

		public void setBounds(int left, int top, int right, int bottom) {
			rect.set(left, top, right, bottom);
		}

		public void apply(RenderState state, RenderState parent, int width, int height) {
			float parentX = parent == null ? 0 : parent.viewport.bounds[0];
			float parentY = parent == null ? 0 : parent.viewport.bounds[1];
			float parentScaleX = parent == null ? 1 : parent.viewport.scaleX;
			float parentScaleY = parent == null ? 1 : parent.viewport.scaleY;
			// Scale multiplies down the tree: a parent at 2x holding a child at 0.5x gives 1x.
			scaleX = parentScaleX * state.parentMatrix[0];
			scaleY = parentScaleY * state.parentMatrix[5];
			// The translation is in parent units and is scaled to screen units. y flips back
			// because parentMatrix holds -top. For example, a parent at x 100 with scale 2 and a
			// child at left 10 gives 120.
			bounds[0] = parentX + state.parentMatrix[12] * parentScaleX;
			bounds[1] = parentY - state.parentMatrix[13] * parentScaleY;
			rect.set(bounds[0], bounds[1], bounds[0] + width * scaleX, bounds[1] + height * scaleY);
			if (parent == null) {
				// A root clips to the screen and other nodes clip to the parent's visible rect.
				// intersect returns false and leaves rect as it was when nothing overlaps.
				changed = rect.intersect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
			} else {
				changed = rect.intersect(parent.viewport.rect);
			}
			// Compares with the matrix from the last apply and then stores the new one, so
			// matrixChanged is true only on the apply after a change.
			state.matrixChanged = !Arrays.equals(state.matrix, lastMatrix);
			System.arraycopy(state.matrix, 0, lastMatrix, 0, 16);
		}
	}
}
