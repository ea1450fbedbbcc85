package com.android.inputmethod.keyboard.glEffect.effect;

/**
 * Which theme asset an effect sprite shows and at what size; a size of -1 fills the surface the
 * sprite is laid out on.
 */
public class AssetConfig {
	public final String path;
	/**
	 * -1 for width or height fills the surface, as OverlayLayer's videos use.
	 */
	public final float width;
	public final float height;

	public AssetConfig(String path, float width, float height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}
}
