package com.cmcm.gl.engine.c3dengine.particle2;

/**
 * A range a particle value is drawn from: uniformly between min and max (in either order),
 * or always min when fixed.
 */
public class ParticleRange {
	private float min;
	private float max;
	private boolean fixed;

	public void setMin(float min) {
		this.min = min;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public float nextValue() {
		// Max itself is never returned, since Math.random stays below 1. Example: min 2, max 6 and
		// random 0.5 give 4.
		return fixed ? min : min + (float) Math.random() * (max - min);
	}
}
