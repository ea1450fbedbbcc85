/*
 * Holds one quad's state for a ParticleBatch. Its centre and size can only be read through
 * getters. Tint, alpha, scale, rotation and origin are what the batch folds into four corner
 * points, and the index fields give the slots those corners take in the batch's buffers. The batch
 * writes the corner and edge points; the particle only stores them and its current tween.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.c3dengine.event.ParticleListener;
import com.cmcm.gl.engine.c3dengine.tween.animation.Tween;
import com.cmcm.gl.engine.c3dengine.tween.target.TweenTarget;
import com.cmcm.gl.engine.types.Color2;
import com.cmcm.gl.engine.types.Rotation;

public class Particle implements TweenTarget {

	private float x;
	private float y;
	private float width;
	private float height;

	public boolean visible;
	
	public Color2 tint;
	public float alpha;
	public Rotation scale;
	public Rotation rotation;
	public Rotation origin;

	/**
	 * Slots in the batch's point and color buffers where corners A to D are written; particles
	 * sharing a slot overwrite each other.
	 */
	public int indexA; 
	public int indexB; 
	public int indexC; 
	public int indexD;

	public Rotation vertexA;
	public Rotation vertexB;
	public Rotation vertexC;
	public Rotation vertexD;

	/**
	 * Corners scaled a second time by a per-edge or default scale; the batch uses edgeLeft and
	 * edgeRight as the particle's touch box.
	 */
	public Rotation edgeTop;
	public Rotation edgeLeft;
	public Rotation edgeRight;
	public Rotation edgeBottom;

	public Rotation defaultScale;
	public Rotation topScale;
	public Rotation leftScale;
	public Rotation rightScale;
	public Rotation bottomScale;

	ParticleBatch batch;
	public ParticleListener listener;
	private Tween tweenChild;

	/* GETTER, SETTER 메소드 */
	@Override
	public Tween getTweenChild() {
		return tweenChild;
	}

	@Override
	public void setTweenChild(Tween tween) {
		tweenChild = tween;
	}

	public float getX() {
		return x;
	}

	public float getWidth() {
		return width;
	}

	public boolean isVisible() {
		return visible;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * Needs batch already set, which only ParticleBatch.addParticle does, so the first add must go
	 * through the batch; later calls re-lay out the quad.
	 */
	public void addToBatch() {
		batch.addParticle(this);
	}

	public float getY() {
		return y;
	}
}
