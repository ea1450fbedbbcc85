/*
 * Moves the target with constant acceleration: each frame adds accel times the frames already
 * elapsed, so accelX 2 over 3 frames moves 0, 2 and then 4.
 */
package com.elbelix.widget.action;

public class AccelMoveBy extends MoveBy {
	private float accelX;
	private float accelY;
	private float accelZ;

	public AccelMoveBy(int duration, float accelX, float accelY, float accelZ) {
		super(0, 0, 0, duration, 0, false);
		this.accelX = accelX;
		this.accelY = accelY;
		this.accelZ = accelZ;
	}

	@Override
	public void step() {
		target.getPosition().x += accelX * elapsed;
		target.getPosition().y += accelY * elapsed;
		target.getPosition().z += accelZ * elapsed;
		super.step();
	}
}
