package com.android.inputmethod.keyboard.glEffect;

import com.cmcm.gl.engine.GLEngine;

/**
 * Keeps the keyboard's GL effect moving: started, it runs on the GL thread every frame, where it
 * steps the effect's scene graph and the theme layer's scene and asks for the next frame, until
 * it is reset.
 */
public class EffectAnimator implements Runnable {
	private final KeyboardGlEffect owner;
	private boolean running;
	private boolean queued;

	public EffectAnimator(KeyboardGlEffect owner) {
		this.owner = owner;
	}

	public void start() {
		running = true;
		queueFrame();
	}

	public void reset() {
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
		queued = false;
		if (!running) {
			return;
		}
		owner.getScene().update();
		if (owner.getThemeLayer() != null) {
			owner.getThemeLayer().update();
		}
		queueFrame();
	}
}
