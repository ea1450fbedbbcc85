package com.elbelix.scene;

/**
 * <p>TimerListener is notified when icon dragging starts and stops.
 *
 */
public abstract class TimerListener {
	/**
	 * onTimerStart fires once when icon dragging starts, and onTimerStop once when it ends.
	 */
	public abstract void onTimerStart();
	public abstract void onTimerStop();
}
