package com.elbelix.scene;

/**
 * <p>FrameListener is notified by the event dispatcher's onCreate() and onDestroy().
 *
 */
public abstract class FrameListener {
	public abstract void onFrameEnter();

	public abstract void onFrameExit();
}
