/*
 * Runnable that, when run, clears ResourceEntry's holding flag, the same flag onTouchEvent clears
 * on release or cancel.
 */
package com.android.inputmethod.keyboard.glEffect;

import com.elbelix.scene.core.config.ResourceEntry;

class ColorResetTask implements Runnable {
	final KeyboardGlEffect owner;
	
	ColorResetTask(KeyboardGlEffect owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		ResourceEntry.setHolding(false);
	}
}
