package com.android.inputmethod.theme;

/**
 * One layer of a keyboard theme, as its description names it: its type and the theme asset it
 * shows (an image, the scene model of the theme's 3-D scene, the keyframes of a key press, or a
 * video for an overlay).
 */
public class Layer {
	/** A layer of the theme's art, drawn as it is. */
	public static final int TYPE_IMAGE = 1;
	/** The keyframes the keys' press effect runs through. */
	public static final int TYPE_KEY_PRESS = 2;
	/** A video played over the keyboard. */
	public static final int TYPE_VIDEO = 3;
	/** The model of the theme's 3-D scene. */
	public static final int TYPE_SCENE = 4;

	/** What the effect makes of the layer. */
	public static class EffectInfo {
		public int type;
	}

	/**
	 * Made once with the layer and never replaced. Changing the type through getEoinfo changes
	 * this layer.
	 */
	private final EffectInfo eoinfo = new EffectInfo();
	private final String src;

	public Layer(int type, String src) {
		// The type is not checked against the constants. EffectLayer makes art only from
		// TYPE_IMAGE layers.
		this.eoinfo.type = type;
		this.src = src;
	}

	public EffectInfo getEoinfo() {
		return eoinfo;
	}

	/** The asset, a path in the theme's resources; null for a layer that has none. */
	public String getSrc() {
		return src;
	}
}
