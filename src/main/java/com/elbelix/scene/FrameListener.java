package com.elbelix.scene;

/**
 * <p>FrameListener is notified by the event dispatcher's onResume() and onPause().
 *
 */
public abstract class FrameListener {
	/**
	 * Called only after both layers resume; onFrameExit only after both layers pause.
	 */
	public abstract void onFrameEnter();

	public abstract void onFrameExit();
}
