package com.android.inputmethod.keyboard.glEffect.animation;

import com.android.inputmethod.keyboard.glEffect.EffectController;

/**
 * The way out of a transition of the keyboard's GL effect: the effect's layers hide, and the
 * callback hears that it is out.
 */
public class OutAnimation {
	private final EffectController controller;

	public OutAnimation(EffectController controller) {
		this.controller = controller;
	}

	public void start(AnimationCallback callback) {
		controller.getOwner().onHide();
		// Runs at once, after the layers hide, before start returns.
		callback.onAnimationEnd();
	}
}
