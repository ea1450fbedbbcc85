package com.elbelix.scene.loader;

import android.content.Context;

import com.elbelix.scene.Modifier;

import java.util.ArrayList;

/**
 * The per-frame side of a scene, bound to its Context: loaded while the keyboard shows, paused with
 * the scene, and updated once a frame. Each update is one iteration; a Modifier whose value is that
 * iteration's index modifies its result.
 */
public class AssetLoader {
	private final ArrayList<Modifier> modifiers = new ArrayList<Modifier>();
	private final float[] result = new float[1];
	/**
	 * Starts loaded and unpaused, so update() counts without a call to load() first.
	 */
	private boolean loaded = true;
	private boolean paused = false;
	private int iteration = 0;

	public AssetLoader(Context context) {
	}

	public void load() {
		loaded = true;
	}

	public void unload() {
		loaded = false;
	}

	public void resume() {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public void addModifier(Modifier modifier) {
		modifiers.add(modifier);
	}

	public void update() {
		// Unloaded or paused frames do not count as iterations.
		if (!loaded || paused) {
			return;
		}
		// The result starts as the iteration index, and each matching modifier may change it in
		// place.
		result[0] = iteration;
		for (int i = 0; i < modifiers.size(); i++) {
			// A modifier applies only on the update whose index equals its value, e.g. value 3 on
			// the fourth update. Modifiers with equal values apply in the order they were added.
			if (modifiers.get(i).value == iteration) {
				modifiers.get(i).apply(result);
			}
		}
		iteration++;
	}

	public void clear() {
		modifiers.clear();
		// Counting restarts at 0, so modifiers added afterwards are matched from the first update
		// again.
		iteration = 0;
	}

	public void release() {
		clear();
	}
}
