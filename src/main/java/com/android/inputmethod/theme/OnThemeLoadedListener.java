package com.android.inputmethod.theme;

/**
 * Hears that the current theme is ready: its effects have shown.
 */
public interface OnThemeLoadedListener {
	/**
	 * Called on each refresh that finds the theme not loading, so it can come more than once.
	 */
	void onThemeLoaded();
}
