package com.android.inputmethod.keyboard.glEffect.view;

import android.content.Context;
import android.graphics.Canvas;

import com.android.inputmethod.keyboard.glEffect.KeyboardGlEffect;
import com.cmcm.gl.view.GLView;

/**
 * The GL view behind the keyboard that shows the keyboard's GL effect: the effect handed to it is
 * drawn as the view's content.
 */
public class GlEffectView extends GLView implements GlEffectVisitor {
	private KeyboardGlEffect effect;

	public GlEffectView(Context context) {
		super(context);
	}

	@Override
	public void accept(KeyboardGlEffect effect) {
		this.effect = effect;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (effect != null) {
			effect.draw(canvas);
		}
	}
}
