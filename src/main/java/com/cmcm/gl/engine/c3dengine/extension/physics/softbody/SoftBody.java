/*
 * Turns an attached skeleton into a mass-spring body. attach builds one Particle per joint, then
 * spring constraints along each segment's joints, each resting at the distance measured when it
 * was built, and then applies the stiffness. Each update solves every spring once, adds gravity,
 * damps velocity by the scale factor, clamps to a box when enabled, and integrates each particle.
 * update needs attach to have run first, since particles is created there.
 */
package com.cmcm.gl.engine.c3dengine.extension.physics.softbody;

import com.cmcm.gl.engine.c3dengine.extension.physics.Updatable;
import com.cmcm.gl.engine.c3dengine.extension.physics.particles.Particle;
import com.cmcm.gl.engine.c3dengine.extension.physics.particles.SpringConstraint;
import com.cmcm.gl.engine.c3dengine.extension.physics.skeleton.SimulationBase;
import com.cmcm.gl.engine.c3dengine.extension.physics.skeleton.SkeletonJoint;
import com.cmcm.gl.engine.c3dengine.extension.physics.skeleton.SkeletonRig;
import com.cmcm.gl.engine.c3dengine.extension.physics.skeleton.SkeletonSegment;

import java.util.ArrayList;

public class SoftBody extends SimulationBase implements Updatable {
	private ArrayList<SpringConstraint> constraints = new ArrayList<SpringConstraint>();
	private ArrayList<Particle> particles;
	private float scale;
	private float gravityX = 0;
	private float gravityY = 0;
	private float gravityZ = 0;
	private float stiffness = 0;
	private boolean clampEnabled;
	private float minX;
	private float maxX;
	private float minY;
	private float maxY;
	private float minZ;
	private float maxZ;

	public SoftBody() {
		this(1, 0);
	}

	public SoftBody(float stiffness, float scale) {
		this.stiffness = stiffness;
		this.setScale(scale);
	}

	private void createParticles() {
		ArrayList<SkeletonJoint> joints = rig.getJoints();
		int numJoints = joints.size();
		particles = new ArrayList<Particle>();
		for (int i = 0; i < numJoints; i++) {
			SkeletonJoint joint = joints.get(i);
			Particle particle = new Particle(joint);
			// The joint keeps its particle so createConstraints can find it, which is why
			// particles are built first.
			joint.setParticle(particle);
			particles.add(particle);
		}
	}

	private void createConstraints() {
		ArrayList<SkeletonSegment> segments = rig.getSegments();
		int numSegments = segments.size();
		constraints = new ArrayList<SpringConstraint>();
		for (int s = 0; s < numSegments; s++) {
			ArrayList<SkeletonJoint> joints = segments.get(s).getJoints();
			int numJoints = joints.size();
			// A segment of 4 joints yields the chain 0-1, 1-2, 2-3, the brace 0-2 and the closing
			// edge 3-0, which makes five springs.
			for (int j = 0; j < numJoints - 1; j++) {
				addConstraint(joints.get(j).getParticle(), joints.get(j + 1)
						.getParticle());
				// diagonal braces from the first joint keep the segment from collapsing
				if (j > 1) {
					addConstraint(joints.get(0).getParticle(), joints.get(j)
							.getParticle());
				}
			}
			addConstraint(joints.get(numJoints - 1).getParticle(), joints.get(0)
					.getParticle());
		}
	}

	private void addConstraint(Particle p1, Particle p2) {
		// The rest length is the distance at creation, so the attached pose is the shape the
		// springs restore.
		float restingDistance = p1.distanceTo(p2);
		// Built with the unhalved stiffness; attach then calls setStiffness to apply the halved
		// value.
		SpringConstraint constraint = new SpringConstraint(p1, p2, restingDistance, stiffness);
		constraints.add(constraint);
	}

	public void setGravityZ(float gravityZ) {
		this.gravityZ = gravityZ;
	}

	public void setGravityX(float gravityX) {
		this.gravityX = gravityX;
	}

	public ArrayList<Particle> getParticles() {
		return particles;
	}

	public void setStiffness(float stiffness) {
		int numConstraints = constraints.size();
		if (stiffness > 1)
			stiffness = 1;
		else if (stiffness < 0)
			stiffness = 0;
		this.stiffness = stiffness;
		// Each spring gets half the clamped value, so stiffness 1 gives 0.5, which closes the
		// whole error in one solve, and 0.8 gives 0.4.
		stiffness *= 0.5f;
		for (int i = 0; i < numConstraints; i++) {
			constraints.get(i).setStiffness(stiffness);
		}
	}

	public void setGravityY(float gravityY) {
		this.gravityY = gravityY;
	}

	@Override
	public void update() {
		int numConstraints = constraints.size();
		for (int i = 0; i < numConstraints; i++) {
			// Corrections move positions without touching previous positions, so they turn into
			// velocity at particle.update below.
			constraints.get(i).solve();
		}
		int numParticles = particles.size();
		for (int i = 0; i < numParticles; i++) {
			Particle particle = particles.get(i);
			if (particle.enabledX)
				particle.setX(particle.getX() + gravityX);
			if (particle.enabledY)
				particle.setY(particle.getY() + gravityY);
			if (particle.enabledZ)
				particle.setZ(particle.getZ() + gravityZ);
			// Damping only shifts the previous position: a velocity of 2 with scale 1.05 becomes
			// about 1.905.
			particle.setVelocityX(particle.getVelocityX() / scale);
			particle.setVelocityY(particle.getVelocityY() / scale);
			particle.setVelocityZ(particle.getVelocityZ() / scale);
			if (clampEnabled) {
				if (particle.getX() < minX) { particle.setX(minX); }
				else if (particle.getX() > maxX) { particle.setX(maxX); }
				if (particle.getY() < minY) { particle.setY(minY); }
				else if (particle.getY() > maxY) { particle.setY(maxY); }
				if (particle.getZ() < minZ) { particle.setZ(minZ); }
				else if (particle.getZ() > maxZ) { particle.setZ(maxZ); }
		    }
			particle.update();
		}
	}

	// velocities are divided by this factor every step
	public void setScale(float scale) {
		if (scale < 0)
			scale = 0;
		// setScale(5) gives 1.05, and the default 0 gives 1, meaning no damping; negative input
		// acts as 0.
		this.scale = 1 + scale / 100;
	}

	@Override
	public void attach(SkeletonRig skeleton) {
		super.attach(skeleton);
		createParticles();
		createConstraints();
		// Reapplies the clamping and halving now that constraints exist; the constructor stores
		// stiffness as given.
		setStiffness(stiffness);
	}
}
