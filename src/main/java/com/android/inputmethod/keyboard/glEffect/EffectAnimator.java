package com.android.inputmethod.keyboard.glEffect;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.view.GLView;

/**
 * Keeps the keyboard's GL effect moving: started, it runs on the GL thread every frame, where it
 * steps the effect's scene graph and the theme layer's scene and asks for the next frame, until
 * it is reset. The view showing the effect is drawn again each frame after a start (a key press)
 * and while a key's effect or the theme layer shows.
 */
public class EffectAnimator implements Runnable {
	private final KeyboardGlEffect owner;
	private GLView view;
	private boolean running;
	/**
	 * At most one run waits in the GL queue; a start while one waits adds none.
	 */
	private boolean queued;
	private boolean started;

	public EffectAnimator(KeyboardGlEffect owner) {
		this.owner = owner;
	}

	public void setView(GLView view) {
		this.view = view;
	}

	public void start() {
		running = true;
		started = true;
		queueFrame();
	}

	public void reset() {
		// The waiting run still comes, returns at once and clears queued, ending the loop.
		running = false;
	}

	private void queueFrame() {
		if (!queued) {
			queued = true;
			GLEngine.getInstance().getDispatcher().queueEvent(this);
		}
	}

	@Override
	public void run() {
		// Cleared first so queueFrame at the end can queue the next frame.
		queued = false;
		if (!running) {
			return;
		}
		// the UI thread waits for this frame: the view is recorded again once it is drawn
		if (view != null && (started || owner.getRenderer().getEffectHandler().isAnimating()
				|| owner.getThemeLayer() != null && owner.getThemeLayer().isShown())) {
			view.invalidate();
		}
		// Only the first frame after a start forces the view to be drawn.
		started = false;
		owner.getScene().update();
		if (owner.getThemeLayer() != null) {
			owner.getThemeLayer().update();
		}
		owner.getOverlayLayer().update();
		// Queues itself each frame until reset.
		queueFrame();
	}
}
