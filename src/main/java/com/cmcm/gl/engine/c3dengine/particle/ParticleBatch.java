/*
 * Draws many quads as one scene node. Each added particle gets its four corners computed and
 * written into the node's shared point buffer. Every frame, onDrawStart uploads pending point data
 * and rewrites each particle's corner colors from its tint and alpha. Touch tests either use the
 * node's own box or walk the particles, loading each particle's edge box into the node's AABB and
 * returning the first hit that has a listener. A change to a particle's geometry shows only after
 * addParticle runs for it again.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;

import java.util.ArrayList;

public class ParticleBatch extends SceneNode {
	private ArrayList<Particle> particles = new ArrayList<Particle>();
	private boolean uvsDirty;
	private boolean pointsDirty;
	private boolean useDefaultTouch;
	/**
	 * Grows with every append to particles, so it matches the list size; the touch search uses it
	 * as its bound.
	 */
	private int particleCount;
	private boolean visible = true;

	/** A batch of up to maxParticles quads, a particle's four corners at its indexA to indexD. */
	public ParticleBatch(int maxParticles) {
		super(maxParticles * 4, maxParticles * 2, true, false, true);
	}

	private void layoutParticle(Particle particle) {
		// Corners are built around (x, y): with x=10, y=0, width 4 and height 2 this gives A
		// (12,-1), B (8,-1), C (12,1) and D (8,1).
		float halfWidth = particle.getWidth() / 2.0f;
		float halfHeight = particle.getHeight() / 2.0f;

		particle.vertexA.x = particle.getX() + halfWidth;
		particle.vertexA.y = -halfHeight + particle.getY();
		particle.vertexA.z = 0;

		particle.vertexB.x = -halfWidth + particle.getX();
		particle.vertexB.y = -halfHeight + particle.getY();
		particle.vertexB.z = 0;

		particle.vertexC.x = particle.getX() + halfWidth;
		particle.vertexC.y = particle.getY() + halfHeight;
		particle.vertexC.z = 0;

		particle.vertexD.x = -halfWidth + particle.getX();
		particle.vertexD.y = halfHeight + particle.getY();
		particle.vertexD.z = 0;

		// Scale multiplies absolute coordinates, not offsets from the centre, so scale 2 moves A
		// from (12,-1) to (24,-2). A hidden particle collapses to one point, which after rotation
		// and the origin shift sits at origin.
		if (particle.isVisible()) {
			particle.vertexA.x = particle.vertexA.x * particle.scale.x;
			particle.vertexB.x = particle.vertexB.x * particle.scale.x;
			particle.vertexC.x = particle.vertexC.x * particle.scale.x;
			particle.vertexD.x = particle.vertexD.x * particle.scale.x;

			particle.vertexA.y = particle.vertexA.y * particle.scale.y;
			particle.vertexB.y = particle.vertexB.y * particle.scale.y;
			particle.vertexC.y = particle.vertexC.y * particle.scale.y;
			particle.vertexD.y = particle.vertexD.y * particle.scale.y;
		} else {
			particle.vertexA.x = 0;
			particle.vertexB.x = 0;
			particle.vertexC.x = 0;
			particle.vertexD.x = 0;

			particle.vertexA.y = 0;
			particle.vertexB.y = 0;
			particle.vertexC.y = 0;
			particle.vertexD.y = 0;

			particle.vertexA.z = 0;
			particle.vertexB.z = 0;
			particle.vertexC.z = 0;
			particle.vertexD.z = 0;
		}

		// Edge points start from the corners after scaling or collapsing. Each then takes its own
		// edge scale, or defaultScale when that is null, so defaultScale must be set whenever any
		// edge scale is missing.
		particle.edgeTop.set(particle.vertexA);
		particle.edgeLeft.set(particle.vertexB);
		particle.edgeRight.set(particle.vertexC);
		particle.edgeBottom.set(particle.vertexD);

		if (particle.topScale != null) {
			particle.edgeTop.x *= particle.topScale.x;
			particle.edgeTop.y *= particle.topScale.y;
		} else {
			particle.edgeTop.x *= particle.defaultScale.x;
			particle.edgeTop.y *= particle.defaultScale.y;
		}
		if (particle.leftScale != null) {
			particle.edgeLeft.x *= particle.leftScale.x;
			particle.edgeLeft.y *= particle.leftScale.y;
		} else {
			particle.edgeLeft.x *= particle.defaultScale.x;
			particle.edgeLeft.y *= particle.defaultScale.y;
		}
		if (particle.rightScale != null) {
			particle.edgeRight.x *= particle.rightScale.x;
			particle.edgeRight.y *= particle.rightScale.y;
		} else {
			particle.edgeRight.x *= particle.defaultScale.x;
			particle.edgeRight.y *= particle.defaultScale.y;
		}
		if (particle.bottomScale != null) {
			particle.edgeBottom.x *= particle.bottomScale.x;
			particle.edgeBottom.y *= particle.bottomScale.y;
		} else {
			particle.edgeBottom.x *= particle.defaultScale.x;
			particle.edgeBottom.y *= particle.defaultScale.y;
		}

		// Rotation is stored in degrees. Corners and edges turn about X, then Y, then Z, and
		// reordering these passes changes the result for combined angles.
		float radX = (float) (particle.rotation.x * Math.PI / 180.0);
		float radY = (float) (particle.rotation.y * Math.PI / 180.0);
		float radZ = (float) (particle.rotation.z * Math.PI / 180.0);

		particle.vertexA.rotateX(radX);
		particle.vertexB.rotateX(radX);
		particle.vertexC.rotateX(radX);
		particle.vertexD.rotateX(radX);
		particle.edgeTop.rotateX(radX);
		particle.edgeLeft.rotateX(radX);
		particle.edgeRight.rotateX(radX);
		particle.edgeBottom.rotateX(radX);

		particle.vertexA.rotateY(radY);
		particle.vertexB.rotateY(radY);
		particle.vertexC.rotateY(radY);
		particle.vertexD.rotateY(radY);
		particle.edgeTop.rotateY(radY);
		particle.edgeLeft.rotateY(radY);
		particle.edgeRight.rotateY(radY);
		particle.edgeBottom.rotateY(radY);

		particle.vertexA.rotateZ(radZ);
		particle.vertexB.rotateZ(radZ);
		particle.vertexC.rotateZ(radZ);
		particle.vertexD.rotateZ(radZ);
		particle.edgeTop.rotateZ(radZ);
		particle.edgeLeft.rotateZ(radZ);
		particle.edgeRight.rotateZ(radZ);
		particle.edgeBottom.rotateZ(radZ);

		// Translation by origin comes last so it is neither scaled nor rotated.
		particle.vertexA.add(particle.origin);
		particle.vertexB.add(particle.origin);
		particle.vertexC.add(particle.origin);
		particle.vertexD.add(particle.origin);
		particle.edgeTop.add(particle.origin);
		particle.edgeLeft.add(particle.origin);
		particle.edgeRight.add(particle.origin);
		particle.edgeBottom.add(particle.origin);
	}

	private Particle findTouchedParticle(float touchX, float touchY) {
		Particle touchedParticle = null;
		Particle particle;
		// Only the first particleCount entries are tested, in insertion order, and the first
		// qualifying hit wins.
		for (int i = 0; i < particleCount; i++) {
			particle = particles.get(i);
			// edgeRight comes from corner C and edgeLeft from corner B, which are opposite
			// corners, so together they span the quad. This overwrites the node's own AABB, which
			// keeps the last particle checked.
			setAABB(particle.edgeRight.x, particle.edgeRight.y, particle.edgeRight.z, particle.edgeLeft.x, particle.edgeLeft.y, particle.edgeLeft.z);

			if (super.calTouchCollision(touchX, touchY)) {
				// A hit particle without a listener is passed over and the search goes on.
				if (particle.listener != null) {
					touchedParticle = particle;
					break;
				}
			}
		}
		return touchedParticle;
	}

	private void drawParticle(Particle particle, float opacity) {
		if (!visible)
			return;
		// Colors are premultiplied by alpha: with tint channels 255, particle.alpha 0.5 and
		// opacity 1, alpha is 0.5 and red is 0.5.
		float alpha = particle.tint.alpha * particle.alpha / 255.0f * opacity;
		float red = alpha * particle.tint.red / 255.0f;
		float green = alpha * particle.tint.green / 255.0f;
		float blue = alpha * particle.tint.blue / 255.0f;

		// All four corners get the same color, so the quad has one flat color.
		vertices().colors().set(particle.indexA, red, green, blue, alpha);
		vertices().colors().set(particle.indexB, red, green, blue, alpha);
		vertices().colors().set(particle.indexC, red, green, blue, alpha);
		vertices().colors().set(particle.indexD, red, green, blue, alpha);
	}

	@Override
	public boolean calTouchCollision(float touchX, float touchY) {
		// With useDefaultTouch false, its default, any particle with a listener under the touch
		// counts as a hit.
		return (useDefaultTouch) ? super.calTouchCollision(touchX, touchY) : findTouchedParticle(touchX, touchY) != null;
	}

	@Override
	public void onDrawStart() {
		// Buffer uploads happen before the visibility check so pending point changes are not lost
		// while hidden.
		if (pointsDirty) {
			updatePointsVBO();
			pointsDirty = false;
		}

		if (uvsDirty) {
			updateUvsVBO();
			uvsDirty = false;
		}

		if (!visible) {
			return;
		}

		// Colors are recomputed for every particle each frame, so tint and alpha changes need no
		// separate call.
		for (Particle particle : particles) {
			drawParticle(particle, 1.0F);
		}
	}

	public void addParticle(Particle particle) {
		// The first add to this batch registers the particle; a repeat add skips this step and
		// only re-lays out and rewrites its points. A particle coming from another batch is
		// appended here without being taken off that batch's list.
		if (particle.batch != this) {
			particle.batch = this;
			particles.add(particle);
			particleCount++;
		}
		layoutParticle(particle);

		points().set(particle.indexA, particle.vertexA);
		points().set(particle.indexB, particle.vertexB);
		points().set(particle.indexC, particle.vertexC);
		points().set(particle.indexD, particle.vertexD);

		// With a VBO the upload waits for the next onDrawStart; otherwise the node is invalidated
		// at once.
		if (useVBO()) {
			pointsDirty = true;
		} else {
			invalidate();
		}
	}
}
