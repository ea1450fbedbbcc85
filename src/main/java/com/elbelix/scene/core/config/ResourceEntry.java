package com.elbelix.scene.core.config;

/**
 * The touch state: written by the keyboard as touches come (KeyboardGlEffect.onTouchEvent) and polled
 * by the scene once a frame (ThemeEventDispatcher.update).
 */
public class ResourceEntry {
	/**
	 * All state is static, so there is one touch state for the whole process.
	 */
	private static boolean holding;
	private static float x, y;
	private static float lastX, lastY;
	private static boolean moveEvent;
	private static final float[] movePosition = new float[2];
	// The keyboard drags no icons and runs no desktop effects: nothing sets these.
	private static boolean iconDragging, resetting;

	public static void setHolding(boolean pressed) {
		holding = pressed;
	}

	public static boolean isHolding() {
		return holding;
	}

	/** Where the touch went down or up; the point before becomes the last one. */
	public static void setPosition(float px, float py) {
		// After a down then an up, the last point is the down point and the current one is the up
		// point.
		lastX = x;
		lastY = y;
		x = px;
		y = py;
	}

	public static float getX() {
		return x;
	}

	public static float getY() {
		return y;
	}

	public static float getLastX() {
		return lastX;
	}

	public static float getLastY() {
		return lastY;
	}

	public static void setMovePosition(float px, float py) {
		movePosition[0] = px;
		movePosition[1] = py;
		// Only the latest move is kept: moves between two polls overwrite each other until the
		// flag is consumed.
		moveEvent = true;
	}

	public static boolean hasMoveEvent() {
		return moveEvent;
	}

	public static void consumeMoveEvent() {
		// The poller clears the flag after reading the position.
		moveEvent = false;
	}

	public static float[] getMovePosition() {
		// Returns the live array, so a later move changes what the caller holds.
		return movePosition;
	}

	public static boolean isIconDragging() {
		return iconDragging;
	}

	public static boolean isResetting() {
		return resetting;
	}
}
