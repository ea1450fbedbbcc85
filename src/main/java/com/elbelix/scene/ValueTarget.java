package com.elbelix.scene;

/**
 * <p>ValueTarget receives a touch: its press, each frame it is held, and its release.
 *
 */
public abstract class ValueTarget {
	public abstract void onRelease(float x,float y);
	public abstract void onPress(float x,float y);
	public abstract void onHold(float x,float y);
	/**
	 * When false, callbacks get the last pointer position instead of the current one.
	 */
	public boolean enabled=true;
}
