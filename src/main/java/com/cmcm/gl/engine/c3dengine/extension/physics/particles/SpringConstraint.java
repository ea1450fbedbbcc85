/*
 * A distance spring between two particles. solve moves both ends along the line between them
 * toward the rest length by a stiffness fraction of the error, split evenly between the ends. It
 * changes positions only, so the correction becomes velocity at the next particle update.
 */
package com.cmcm.gl.engine.c3dengine.extension.physics.particles;

public class SpringConstraint {
	private Particle first;
	private Particle second;
	private float stiffness = 0.5f;
	private float restLength;

	public SpringConstraint(Particle first, Particle second, float restLength, float stiffness) {
		this.first = first;
		this.second = second;
		this.restLength = restLength;
		this.stiffness = stiffness;
	}

	public void solve() {
		float p1x = first.getX();
		float p2x = second.getX();
		float p1y = first.getY();
		float p2y = second.getY();
		float p1z = first.getZ();
		float p2z = second.getZ();
		float diffx = p2x - p1x;
		float diffy = p2y - p1y;
		float diffz = p2z - p1z;
		float dist = (float) Math.sqrt(diffx * diffx + diffy * diffy + diffz * diffz);
		if (dist != restLength) {
			// Rest 10, distance 12, stiffness 0.5: the difference is -2 / 12 * 0.5 ≈ -0.083, so
			// with diffx 12 each end moves 1 toward the other and the gap closes to 10.
			float difference = (restLength - dist) / dist * stiffness;
			float translateX = diffx * difference;
			float translateY = diffy * difference;
			float translateZ = diffz * difference;

			// when one end is locked on an axis, the other end takes the whole correction
			if (!first.enabledX || !second.enabledX)
				translateX *= 2;
			if (!first.enabledY || !second.enabledY)
				translateY *= 2;
			if (!first.enabledZ || !second.enabledZ)
				translateZ *= 2;
			// An axis locked on both particles is not moved at all.
			if (first.enabledX)
				first.setX(first.getX() - translateX);
			if (first.enabledY)
				first.setY(first.getY() - translateY);
			if (first.enabledZ)
				first.setZ(first.getZ() - translateZ);
			if (second.enabledX)
				second.setX(second.getX() + translateX);
			if (second.enabledY)
				second.setY(second.getY() + translateY);
			if (second.enabledZ)
				second.setZ(second.getZ() + translateZ);
		}
	}

	public void setStiffness(float stiffness) {
		this.stiffness = stiffness;
	}
}
