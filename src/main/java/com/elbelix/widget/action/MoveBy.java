/*
 * Adds a fixed per-frame offset to the target's position, then lets Action count the frame.
 */
package com.elbelix.widget.action;

public class MoveBy extends Action {
	protected float dx, dy, dz;

	public MoveBy(float dx, float dy, float dz, int duration, int repeatCount,
			boolean relative) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
		this.duration = duration;
		this.repeatCount = repeatCount;
		this.relative = relative;
	}

	@Override
	public void step() {
		target.getPosition().x += dx;
		target.getPosition().y += dy;
		target.getPosition().z += dz;
		super.step();
	}

	/**
	 * For To moves, this turns the stored end-per-frame into remaining-distance-per-frame.
	 * relative is then cleared so later resets do not subtract again.
	 */
	@Override
	public void reset() {
		super.reset();
		if (relative) {
			dx -= target.getPosition().x / duration;
			dy -= target.getPosition().y / duration;
			dz -= target.getPosition().z / duration;
			relative = false;
		}
	}
}
