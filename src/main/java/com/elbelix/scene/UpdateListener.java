package com.elbelix.scene;

/**
 * <p>UpdateListener is notified when a reset phase starts and ends.
 *
 */
public abstract class UpdateListener {
	/**
	 * Start fires when ResourceEntry begins resetting, and end fires when resetting stops.
	 */
	public abstract void onUpdateStart();
	public abstract void onUpdateEnd();
}
