package com.android.inputmethod.keyboard.glEffect.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.android.inputmethod.keyboard.glEffect.KeyboardGlEffect;
import com.android.inputmethod.keyboard.glEffect.layer.effect.BlurEffect;
import com.android.inputmethod.theme.Layer;
import com.android.inputmethod.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of the keyboard's GL effect, made of theme layers: the art of its image layers, read
 * from the theme's resources when the layer is initialised (through its effect, if it has one),
 * fills the canvas at the layer's offset while the layer shows. Subclasses add what else their
 * layers are.
 */
public class EffectLayer {
	protected final KeyboardGlEffect owner;
	protected final Theme theme;
	/** The theme layers; null for none. */
	protected final List<Layer> layers;
	private final ArrayList<Bitmap> art = new ArrayList<Bitmap>();
	private BlurEffect effect;
	private int offset;
	/**
	 * Layers start shown. Hiding only skips drawing; the art stays loaded.
	 */
	private boolean shown = true;

	public EffectLayer(KeyboardGlEffect owner, Theme theme, List<Layer> layers) {
		this.owner = owner;
		this.theme = theme;
		this.layers = layers;
	}

	public void init() {
		// Frees the art of an earlier init first, so calling init again does not keep two copies
		// of the bitmaps.
		release();
		// A null list gives no art. Only image layers give art, kept in list order, so a later
		// layer is drawn over an earlier one.
		for (int i = 0; layers != null && i < layers.size(); i++) {
			Layer layer = layers.get(i);
			if (layer.getEoinfo().type == Layer.TYPE_IMAGE) {
				Bitmap bitmap = theme.getResources().getBitmap("image", layer.getSrc());
				if (effect != null) {
					// The blur makes a new bitmap, so the decoded one is recycled at once. The
					// effect must be set before init for the art to be blurred.
					Bitmap blurred = effect.apply(bitmap);
					bitmap.recycle();
					bitmap = blurred;
				}
				art.add(bitmap);
			}
		}
	}

	public void release() {
		for (int i = 0; i < art.size(); i++) {
			art.get(i).recycle();
		}
		// Cleared after recycling, so draw never reaches a recycled bitmap.
		art.clear();
	}

	public void show() {
		shown = true;
	}

	public void hide() {
		shown = false;
	}

	public boolean isShown() {
		return shown;
	}

	/** Stops what runs in the layer; art does not run. */
	public void stop() {
	}

	/** Back to the layer's start; art has none to go back to. */
	public void reset() {
	}

	public void setEffect(BlurEffect effect) {
		this.effect = effect;
	}

	/** How far the layer is shifted sideways, in pixels. */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void draw(Canvas canvas) {
		if (!shown) {
			return;
		}
		for (int i = 0; i < art.size(); i++) {
			// Each bitmap is stretched to the canvas size and moved right by the offset. For
			// example, offset 20 on a canvas 1080 wide gives the rect from 20 to 1100.
			canvas.drawBitmap(art.get(i), null,
					new RectF(offset, 0, offset + canvas.getWidth(), canvas.getHeight()), null);
		}
	}

	/** A touch on the keyboard; art does not take touches. */
	public void onTouchEvent(MotionEvent e, boolean drawImmediately) {
	}
}
