/*
 * Grows or shrinks the target's scale by a fixed per-frame amount before Action counts the frame.
 * scaleTo sets relative, so reset converts the end scale into a per-frame change once.
 */
package com.elbelix.widget.action;

public class ScaleBy extends Action {
	protected float scaleX, scaleY, scaleZ;

	public ScaleBy(float scaleX, float scaleY, float scaleZ, int duration,
			int repeatCount, boolean relative) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.scaleZ = scaleZ;
		this.duration = duration;
		this.repeatCount = repeatCount;
		this.relative = relative;
	}

	@Override
	public void step() {
		target.getScale().x += scaleX;
		target.getScale().y += scaleY;
		target.getScale().z += scaleZ;
		super.step();
	}

	/**
	 * For example, an end scale of 2 from a current scale of 1 over 10 frames gives 0.2 - 0.1 =
	 * 0.1 per frame.
	 */
	@Override
	public void reset() {
		super.reset();
		if (relative) {
			scaleX -= target.getScale().x / duration;
			scaleY -= target.getScale().y / duration;
			scaleZ -= target.getScale().z / duration;
			relative = false;
		}
	}
}
