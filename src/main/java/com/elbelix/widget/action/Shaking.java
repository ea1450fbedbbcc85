/*
 * Jitters the target around its starting position. Each frame it moves by a random offset whose
 * sign opposes the drift built up so far, and finish moves the target back by the total drift.
 */
package com.elbelix.widget.action;

import com.elbelix.widget.util.RandomUtils;

public class Shaking extends MoveBy {
	private float amplitudeX;
	private float amplitudeY;
	private float amplitudeZ;

	/**
	 * Total offset applied since the last reset; reset subtracts it from the position.
	 */
	private float sumX;
	private float sumY;
	private float sumZ;

	public Shaking(float ax, float ay, float az, int duration, int repeatCount,
			boolean relative) {
		super(ax, ay, az, duration, repeatCount, relative);
		this.amplitudeX = ax;
		this.amplitudeY = ay;
		this.amplitudeZ = az;

		this.sumX = 0;
		this.sumY = 0;
		this.sumZ = 0;
	}

	private static float shakeOffset(float sum, float amplitude) {
		// After a positive drift step back with a negative offset,
		// otherwise step forward with a positive one
		return (sum > 0) ? RandomUtils.randomBetween(-amplitude, -amplitude / 2)
				: RandomUtils.randomBetween(amplitude / 2, amplitude);
	}

	@Override
	public void step() {
		// The offset given to MoveBy is replaced every frame, so the constructor amounts serve
		// only as amplitudes. For example, amplitude 4 with drift 0 asks RandomUtils.randomBetween
		// for a value between 2 and 4.
		dx = shakeOffset(sumX, amplitudeX);
		dy = shakeOffset(sumY, amplitudeY);
		dz = shakeOffset(sumZ, amplitudeZ);
		sumX += dx;
		sumY += dy;
		sumZ += dz;
		super.step();
	}

	// The shake ends where it started.
	@Override
	public int finish() {
		reset();
		return super.finish();
	}

	/**
	 * setTarget calls this while the drift is zero, so attaching the action moves nothing.
	 */
	@Override
	public void reset() {
		super.reset();
		target.getPosition().x -= sumX;
		target.getPosition().y -= sumY;
		target.getPosition().z -= sumZ;

		sumX = 0;
		sumY = 0;
		sumZ = 0;
	}
}
