package com.elbelix.scene;

/**
 * <p>TouchMoveListener receives touch move positions.
 *
 */
public abstract class TouchMoveListener {
	/**
	 * Gets ResourceEntry move positions, at most once per update.
	 */
	public abstract void onTouchMove(float x,float y);
}
