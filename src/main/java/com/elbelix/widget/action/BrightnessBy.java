/*
 * Changes the target's alpha by a fixed amount each frame, clamped to 0..255, before Action counts
 * the frame.
 */
package com.elbelix.widget.action;

public class BrightnessBy extends Action {
	private float amount;

	public BrightnessBy(float amount, int duration, int repeatCount) {
		this.amount = amount;
		this.duration = duration;
		this.repeatCount = repeatCount;
	}

	@Override
	public void step() {
		float a = target.getAlpha() + amount;
		a = a < 0.0f ? 0.0f : (a > 255.0f ? 255.0f : a);
		target.setAlpha(a);
		super.step();
	}
}
