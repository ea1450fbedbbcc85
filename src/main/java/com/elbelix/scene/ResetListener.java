package com.elbelix.scene;

/**
 * <p>ResetListener is called at the start of every dispatcher update.
 *
 */
public abstract class ResetListener {
	/**
	 * Runs first in every update, before assets load and pending tasks run.
	 */
	public abstract void onReset();
}
