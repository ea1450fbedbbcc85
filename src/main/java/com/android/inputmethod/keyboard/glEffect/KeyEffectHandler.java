package com.android.inputmethod.keyboard.glEffect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.glEffect.animation.KeyframeAnimator;
import com.android.inputmethod.keyboard.glEffect.animation.PageTransform;
import com.android.inputmethod.theme.Layer;
import com.android.inputmethod.theme.Theme;
import com.cmcm.gl.engine.types.Color2;

import java.io.InputStream;
import java.util.List;

/**
 * The press effect of the keys: each key of the keyboard has a scene, a quad over the key, and a
 * press runs the theme's key-press keyframes on it, which colour the quad. While a scene runs, its
 * quad is drawn in its colour. A theme without key-press keyframes has no press effect.
 */
public class KeyEffectHandler {
	private KeyframeAnimator animator;
	private Keyboard keyboard;
	private EffectScene[] scenes = new EffectScene[0];
	private final Paint paint = new Paint();

	public KeyEffectHandler(Theme theme) {
		// Without keyboard layers the animator stays null and presses show nothing.
		if (theme.getKeyboardLayers() == null) {
			return;
		}
		List<Layer> layers = theme.getKeyboardLayers().layers.lists;
		for (int i = 0; i < layers.size(); i++) {
			// Each key-press layer replaces the animator, so the last one's keyframes are kept.
			if (layers.get(i).getEoinfo().type == Layer.TYPE_KEY_PRESS) {
				animator = new KeyframeAnimator();
				try {
					InputStream keyframes = theme.getResources().openStream(layers.get(i).getSrc());
					try {
						animator.load(keyframes);
					} finally {
						keyframes.close();
					}
				} catch (Exception e) {
					// Unreadable keyframes fail the whole handler.
					throw new IllegalStateException("cannot read the keyframes " + layers.get(i).getSrc(), e);
				}
			}
		}
	}

	/** Gives each key of the keyboard its scene, the old keyboard's going back to the pool. */
	public void setKeyboard(Keyboard keyboard) {
		// The first call finds the empty array and recycles nothing; recycled scenes are not used
		// again.
		for (int i = 0; i < scenes.length; i++) {
			EffectScene.recycle(scenes[i]);
		}
		this.keyboard = keyboard;
		List<Key> keys = keyboard.getKeys();
		// scenes[i] belongs to the i-th key of getKeys(); handleKey relies on that order.
		scenes = new EffectScene[keys.size()];
		for (int i = 0; i < scenes.length; i++) {
			Key key = keys.get(i);
			EffectScene scene = EffectScene.obtain();
			scene.setName(key.getLabel());
			scene.setWidth(key.getWidth());
			scene.setHeight(key.getHeight());
			PageTransform quad = new PageTransform();
			quad.setWidth(key.getWidth());
			quad.setHeight(key.getHeight());
			// the quad's place is its centre, y up from the keyboard's top
			quad.setPosition(key.getX() + key.getWidth() / 2f, -(key.getY() + key.getHeight() / 2f), 0);
			scene.addItem(quad);
			scenes[i] = scene;
		}
	}

	/** Runs the press effect on the key's scene. */
	public void handleKey(Key key) {
		// Key keeps Object's equals, so only the keyboard's own Key instances match; any other key
		// is ignored.
		int index = keyboard == null ? -1 : keyboard.getKeys().indexOf(key);
		if (animator != null && index >= 0) {
			animator.startAnimation(scenes[index]);
		}
	}

	/** Whether a key's effect shows. */
	public boolean isAnimating() {
		// True while any key's scene is visible; EffectAnimator then keeps drawing the view.
		for (int i = 0; i < scenes.length; i++) {
			if (scenes[i].isVisible()) {
				return true;
			}
		}
		return false;
	}

	public void draw(Canvas canvas) {
		for (int i = 0; i < scenes.length; i++) {
			if (!scenes[i].isVisible()) {
				continue;
			}
			for (PageTransform quad : scenes[i].getChildren()) {
				Color2 color = quad.getColor();
				paint.setColor(Color.argb(color.alpha, color.red, color.green, color.blue));
				// after addItem, the position is the quad's top-left corner
				float left = quad.getPosition().x;
				float top = -quad.getPosition().y;
				canvas.drawRect(left, top, left + quad.getWidth(), top + quad.getHeight(), paint);
			}
		}
	}
}
