package com.android.inputmethod.keyboard.glEffect;

import android.graphics.Canvas;

import com.android.inputmethod.theme.Theme;

/**
 * Draws a frame of the keyboard's GL effect: the background layer, the theme layer, the keyboard
 * layer, the key presses of its effect handler, then the overlay. The first frame drawn makes the
 * effect ready.
 */
public class GlRenderer {
	private final KeyEffectHandler effectHandler;
	private KeyboardGlEffect owner;

	public GlRenderer(Theme theme) {
		effectHandler = new KeyEffectHandler(theme);
	}

	public void setOwner(KeyboardGlEffect owner) {
		this.owner = owner;
	}

	public KeyEffectHandler getEffectHandler() {
		return effectHandler;
	}

	/**
	 * Drawn back to front, each over the last; setOwner must come before the first frame.
	 */
	public void drawFrame(Canvas canvas) {
		owner.drawBackgroundLayer(canvas);
		if (owner.getThemeLayer() != null) {
			owner.getThemeLayer().draw(canvas);
		}
		owner.drawKeyboard(canvas);
		effectHandler.draw(canvas);
		owner.getOverlayLayer().draw(canvas);
		// Only the first frame, drawn in full, marks the effect ready.
		if (!owner.isEffectsReady()) {
			owner.markReady();
		}
	}
}
