package com.android.inputmethod.keyboard.glEffect.view;

import com.android.inputmethod.keyboard.glEffect.KeyboardGlEffect;

/**
 * What a keyboard GL effect is handed to ({@link KeyboardGlEffect#accept}).
 */
public interface GlEffectVisitor {
	/**
	 * GlEffectView keeps the effect and draws it as its content.
	 */
	void accept(KeyboardGlEffect effect);
}
