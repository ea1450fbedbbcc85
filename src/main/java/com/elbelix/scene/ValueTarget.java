package com.elbelix.scene;

/**
 * <p>ValueTarget receives value updates during a hold.
 *
 */
public abstract class ValueTarget {
	public abstract void setStartValue(float scroll,float touch);
	public abstract void setEndValue(float scroll,float touch);
	public abstract void interpolate(float process,float duration);
	public boolean enabled=true;
}
