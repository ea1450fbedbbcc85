package com.android.inputmethod.keyboard.glEffect.layer.effect;

import android.graphics.Bitmap;

import com.android.inputmethod.keyboard.glEffect.layer.BlankTransition;
import com.android.inputmethod.keyboard.glEffect.layer.EffectLayer;

/**
 * Blurs the art of a layer, the background of an effect theme, so that the keys stand out on it.
 * Its transition brings the blur in; a blank one has it there at once.
 */
public class BlurEffect {
	/** The blur comes of drawing the art this many times smaller, then at its size again. */
	private static final int FACTOR = 8;

	public BlurEffect(EffectLayer layer, BlankTransition transition) {
	}

	/** The art blurred, a new bitmap. */
	public Bitmap apply(Bitmap art) {
		// max(1, …) keeps small art from scaling to zero, which createScaledBitmap rejects. For
		// example, 1080×300 shrinks to 135×37.
		Bitmap small = Bitmap.createScaledBitmap(art, Math.max(1, art.getWidth() / FACTOR),
				Math.max(1, art.getHeight() / FACTOR), true);
		Bitmap blurred = Bitmap.createScaledBitmap(small, art.getWidth(), art.getHeight(), true);
		// Only the temporary small bitmap is recycled; the art passed in and the result are left
		// to the caller.
		small.recycle();
		return blurred;
	}
}
