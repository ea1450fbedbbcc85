package com.android.inputmethod.keyboard.glEffect.animation;

import com.android.inputmethod.keyboard.glEffect.EffectController;

/**
 * The way in of a transition of the keyboard's GL effect; reset, the effect is back in: its layers
 * show.
 */
public class InAnimation {
	private final EffectController controller;

	public InAnimation(EffectController controller) {
		this.controller = controller;
	}

	public void reset() {
		// No motion: resetting shows the layers at once through the owner.
		controller.getOwner().onShow();
	}
}
