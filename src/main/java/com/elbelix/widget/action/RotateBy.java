/*
 * Adds a fixed per-frame angle to the target's rotation before Action counts the frame.
 */
package com.elbelix.widget.action;

public class RotateBy extends Action {
	protected float rotX, rotY, rotZ;

	public RotateBy(float x, float y, float z, int duration, int repeatCount,
			boolean relative) {
		this.rotX = x;
		this.rotY = y;
		this.rotZ = z;
		this.duration = duration;
		this.repeatCount = repeatCount;
		this.relative = relative;
	}

	@Override
	public void step() {
		target.getRotation().x += rotX;
		target.getRotation().y += rotY;
		target.getRotation().z += rotZ;
		super.step();
	}

	/**
	 * With relative set, the start rotation per frame is subtracted once. For example, an end of
	 * 90 from 30 over 30 frames gives 3 - 1 = 2 per frame, which ends at 90.
	 */
	@Override
	public void reset() {
		super.reset();
		if (relative) {
			rotX -= target.getRotation().x / duration;
			rotY -= target.getRotation().y / duration;
			rotZ -= target.getRotation().z / duration;
			relative = false;
		}
	}
}
