package com.android.inputmethod.keyboard.glEffect.view;

import android.content.Context;
import android.graphics.Canvas;

import com.android.inputmethod.keyboard.glEffect.KeyboardGlEffect;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.render.ClipNode;
import com.cmcm.gl.engine.render3.GLRenderView;
import com.cmcm.gl.view.GLView;

/**
 * The GL view behind the keyboard that shows the keyboard's GL effect: the effect handed to it is
 * drawn as the view's content. Laid out at a new size, it hands the effect the size of the GL
 * surface.
 */
public class GlEffectView extends GLView implements GlEffectVisitor {
	private KeyboardGlEffect effect;

	public GlEffectView(Context context) {
		super(context);
	}

	@Override
	public void accept(KeyboardGlEffect effect) {
		this.effect = effect;
		effect.getAnimator().setView(this);
		// Invalidated so the new effect is drawn on the next pass, even if no layout follows.
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Only a real size change, with an effect already set, passes a size on. An effect handed
		// over after layout gets no size until the next change.
		if (changed && effect != null) {
			GLRenderView surface = GLEngine.getInstance().getGlSurface();
			// The size passed on is the GL surface's, not this view's bounds.
			ClipNode size = new ClipNode();
			size.width = surface.getWidth();
			size.height = surface.getHeight();
			effect.onSurfaceChanged(surface, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until accept is called, the view draws nothing.
		if (effect != null) {
			effect.draw(canvas);
		}
	}
}
