package com.android.inputmethod.keyboard.glEffect;

import android.view.MotionEvent;

/**
 * Follows the touches on the keyboard for its GL effect: a finger going down sets the effect's
 * animation going, so that the effect answers it.
 */
public class TouchTracker {
	private final KeyboardGlEffect owner;

	public TouchTracker(KeyboardGlEffect owner) {
		this.owner = owner;
	}

	public void track(MotionEvent e) {
		// Only the first finger down counts; more fingers and moves do not start frames.
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			owner.startAnimation();
		}
	}
}
