package com.android.inputmethod.keyboard.glEffect.effect;

import com.cmcm.gl.engine.c3dengine.scene.Sprite;
import com.cmcm.gl.engine.c3dengine.video.VideoPlane;
import com.cmcm.gl.engine.gl.GLThread;
import com.cmcm.gl.engine.render.ClipNode;

/**
 * A sprite of the 3-D engine showing an asset of an effect item. It starts, pauses and stops with
 * its item; subclasses play their sprite in {@link #onStart}, {@link #onPause} and {@link #onStop},
 * and lay it out on the surface in {@link #layout}.
 */
public class EffectSprite {
	private final EffectItem item;
	private final AssetConfig config;
	/**
	 * Null until setSprite is called.
	 */
	private Sprite sprite;
	private boolean started;

	public EffectSprite(EffectItem item, AssetConfig config) {
		this.item = item;
		this.config = config;
	}

	/** Joins the sprite to its item. */
	public void init() {
		item.addSprite(this);
	}

	public EffectItem getItem() {
		return item;
	}

	public AssetConfig getConfig() {
		return config;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void start() {
		// Set before onStart, so a plane bound while the subclass starts its sprite is not held
		// paused.
		started = true;
		onStart();
	}

	public void pause() {
		started = false;
		onPause();
	}

	public void stop() {
		// Pause and stop both clear the flag, so bindPlane holds paused any plane bound after
		// either one.
		started = false;
		onStop();
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	/** The surface is laid out; a sprite of a set size keeps it. */
	public void layout(GLThread glThread, ClipNode node) {
	}

	/**
	 * The plane is about to draw. Its player starts with its first frame, so a sprite not started
	 * holds it paused.
	 */
	public void bindPlane(VideoPlane plane) {
		if (!started) {
			plane.pause();
		}
	}
}
