/*
 * Queued by EffectController; when run, forwards the animation end to the controller's current
 * callback if one is set.
 */
package com.android.inputmethod.keyboard.glEffect;

class ControllerTask implements Runnable {
	final EffectController owner;

	ControllerTask(EffectController owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.callback != null) {
			owner.callback.onAnimationEnd();
		}
	}

}
