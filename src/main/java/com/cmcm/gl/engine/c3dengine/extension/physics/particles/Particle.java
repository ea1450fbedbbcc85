/*
 * A Verlet-style point bound to a skeleton joint. Velocity is the gap between the current and
 * previous position, update advances the position by that gap, and every position setter copies
 * the value to the joint. Disabling an axis makes its setter also reset the previous value, so
 * that axis keeps zero velocity and update skips it.
 */
package com.cmcm.gl.engine.c3dengine.extension.physics.particles;

import com.cmcm.gl.engine.c3dengine.extension.physics.skeleton.SkeletonJoint;

public class Particle {
	public boolean enabledX = true;
	public boolean enabledY = true;
	public boolean enabledZ = true;
	private float x;
	public float prevX;
	private float y;
	public float prevY;
	private float z;
	public float prevZ;
	private SkeletonJoint joint;

	public Particle(SkeletonJoint joint) {
		this.joint = joint;
		setPosition(joint.getX(), joint.getY(), joint.getZ());
	}

	public float getVelocityX() {
		return x - prevX;
	}

	public void setVelocityY(float vy) {
		// Velocity is stored by moving the previous position; the current position stays.
		prevY = y - vy;
	}

	public float getY() {
		return y;
	}

	public void setZ(float z) {
		this.z = z;
		if (!enabledZ)
			this.prevZ = z;
		joint.setZ(z);
	}

	public float getX() {
		return x;
	}

	public void setY(float y) {
		this.y = y;
		if (!enabledY)
			this.prevY = y;
		joint.setY(y);
	}

	public float getVelocityZ() {
		return z - prevZ;
	}

	public float getZ() {
		return z;
	}

	public void setVelocityX(float vx) {
		prevX = x - vx;
	}

	public void update() {
		if (enabledX) {
			float x = getX();
			// With x = 5 and prevX = 3, the step gives x = 7 and prevX = 5.
			setX(getX() + getVelocityX());
			prevX = x;
		}
		if (enabledY) {
			float y = getY();
			setY(getY() + getVelocityY());
			prevY = y;
		}
		if (enabledZ) {
			float z = getZ();
			setZ(getZ() + getVelocityZ());
			prevZ = z;
		}
	}

	public float distanceTo(Particle p2) {
		return (float) Math.sqrt(
				(getX() - p2.getX()) * (getX() - p2.getX())
				+ (getY() - p2.getY()) * (getY() - p2.getY())
				+ (getZ() - p2.getZ()) * (getZ() - p2.getZ())
		);
	}

	public void setX(float x) {
		this.x = x;
		if (!enabledX)
			this.prevX = x;
		joint.setX(x);
	}

	public void setPosition(float x, float y, float z) {
		// Setting the previous position equal to the current one clears any velocity.
		prevX = x;
		this.x = x;
		prevY = y;
		this.y = y;
		prevZ = z;
		this.z = z;
		joint.setX(x);
		joint.setY(y);
		joint.setZ(z);
	}

	public float getVelocityY() {
		return y - prevY;
	}

	public void setVelocityZ(float vz) {
		prevZ = z - vz;
	}
}
