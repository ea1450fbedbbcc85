/*
 * Owns a pool of Particle objects, each bound to one Sprite element of the base texture buffer,
 * plus the six velocity and spin ranges they sample. The first prepare call builds the pool. Every
 * prepare then revives dead particles, advances each particle once, and only after that hands off
 * to the base class. The setters tune the ranges and maxParticles, and maxParticles also sets each
 * revived particle's lifetime.
 */
package com.cmcm.gl.engine.c3dengine.particle2;

import com.cmcm.gl.engine.render3.RenderState;

import java.util.ArrayList;

public class ParticleEmitter extends TextureBase {
	protected final ParticleRange xVelocity = new ParticleRange();
	protected final ParticleRange yVelocity = new ParticleRange();
	protected final ParticleRange zVelocity = new ParticleRange();
	protected final ParticleRange spinX = new ParticleRange();
	protected final ParticleRange spinY = new ParticleRange();
	protected final ParticleRange spinZ = new ParticleRange();
	protected int[] textures={-1};
	/**
	 * Also sets particle lifetime to maxParticles / 16 updates, so the default gives 187.5.
	 */
	protected int maxParticles = 3000;
	protected ArrayList<Particle> particles = new ArrayList<Particle>();
	public ParticleEmitter(int max,boolean sequence) {
		super(max, sequence);
		useVBO(false);
		
	}

	// each frame: a particle per quad (up to maxParticles, width() wide), dead ones emitted again
	@Override
	public void prepare(RenderState rs) {
		if (particles.isEmpty()) {
			// Each particle takes six face-buffer entries, so a limit of 600 yields at most 100
			// particles. The pool is built only while empty, so later maxParticles changes do not
			// resize it.
			for (int i = 0; i < Math.min(maxParticles, getFaceBufferLimit() / 6); i++) {
				particles.add(new Particle(this, getElement(i), width()));
			}
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle particle = particles.get(i);
			if (!particle.isAlive()) {
				particle.setAlive(true);
				particle.reset();
			}
			particle.update();
		}
		super.prepare(rs);
	}

	public void setYVelocityMax(float value) {
		yVelocity.setMax(value);

	}

	public void setZVelocityMin(float value) {
		zVelocity.setMin(value);		
	}

	public void setZVelocityFixed(boolean value) {
		zVelocity.setFixed(value);
		

	}

	public void setSpinZMin(float value) {
		spinZ.setMin(value);

	}

	public void setSpinYMin(float value) {
		spinY.setMin(value);		
	}

	public void setYVelocityMin(float value) {
		yVelocity.setMin(value);
		
	}

	public void setYVelocityFixed(boolean value) {
		yVelocity.setFixed(value);
		
	}

	public void setSpinXMin(float value) {
		spinX.setMin(value);
		
	}

	public void setXVelocityMax(float value) {
		xVelocity.setMax(value);

	}

	public void setXVelocityMin(float value) {
		xVelocity.setMin(value);

	}

	public void setMaxParticles(int value) {
		// Zero and negative values are ignored, which keeps lifetimes positive.
		if (value > 0) {
			maxParticles = value;
		}
	}

	public void setXVelocityFixed(boolean value) {
		xVelocity.setFixed(value);	
	}
	public void setTextures(int[] value){
		textures=value;
	}
	public void setZVelocityMax(float value) {
		zVelocity.setMax(value);
	}

}
