package com.android.inputmethod.theme;

import android.content.Context;

import com.android.inputmethod.keyboard.glEffect.KeyboardGlEffect;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds the keyboard's theme: the one packaged in this APK, read from its assets (the description
 * {@code theme/theme.xml} and the files it names) with its GL effect. An effect theme is loading
 * until its effects have shown; then the listeners hear it is ready.
 */
public class ThemeManager {
	private static final String THEME_FOLDER = "theme/";
	private static final String DESCRIPTION = "theme.xml";

	private static ThemeManager instance;

	private Theme currentTheme;
	private final ArrayList<OnThemeLoadedListener> listeners = new ArrayList<OnThemeLoadedListener>();

	/**
	 * Only creating the instance is synchronized; the other methods take no lock.
	 */
	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	/** Loads the packaged theme and its GL effect, unless it is loaded. */
	public void init(Context context) {
		// A second init keeps the first theme, even when given another context. After release,
		// init reads the theme again.
		if (currentTheme != null) {
			return;
		}
		ThemeResources resources = new ThemeResources(context, THEME_FOLDER);
		try {
			InputStream description = resources.openStream(DESCRIPTION);
			try {
				currentTheme = new Theme(context, resources, description);
			} finally {
				// Closed whether or not parsing succeeded.
				description.close();
			}
		} catch (Exception e) {
			// A failure to open or parse the description leaves currentTheme null and becomes an
			// unchecked exception.
			throw new IllegalStateException("cannot read the theme " + THEME_FOLDER + DESCRIPTION, e);
		}
		// Outside the try, so a failure here propagates unwrapped, with the theme already kept.
		currentTheme.getGlEffect().initLayers();
	}

	public Theme getCurrentTheme() {
		return currentTheme;
	}

	/** Whether the theme's effects are still to show. */
	public boolean isLoading() {
		KeyboardGlEffect effect = currentTheme != null ? currentTheme.getGlEffect() : null;
		// A theme without effects enabled is never loading.
		return effect != null && effect.getThemeEffectsEnabled() && !effect.isEffectsReady();
	}

	public void addListener(OnThemeLoadedListener listener) {
		listeners.add(listener);
	}

	public void removeListener(OnThemeLoadedListener listener) {
		listeners.remove(listener);
	}

	/** The theme's effects got ready: the listeners hear it. */
	public void refresh() {
		if (currentTheme == null || isLoading()) {
			return;
		}
		// Iterates over a copy, so a listener may add or remove listeners while being told.
		for (OnThemeLoadedListener listener : new ArrayList<OnThemeLoadedListener>(listeners)) {
			listener.onThemeLoaded();
		}
	}

	/** Stops and frees the theme's effect and lets go of the theme. */
	public void release() {
		if (currentTheme == null) {
			return;
		}
		KeyboardGlEffect effect = currentTheme.getGlEffect();
		effect.reset();
		effect.onStop();
		effect.onDestroy();
		effect.releaseLayers();
		// The listeners stay registered after release.
		currentTheme = null;
	}
}
