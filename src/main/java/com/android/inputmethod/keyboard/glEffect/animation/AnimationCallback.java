package com.android.inputmethod.keyboard.glEffect.animation;

/**
 * Hears that an animation has ended.
 */
public interface AnimationCallback {
	/**
	 * OutAnimation calls this at once, before its start returns.
	 */
	void onAnimationEnd();
}
