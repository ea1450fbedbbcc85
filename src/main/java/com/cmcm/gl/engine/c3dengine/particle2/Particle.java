/*
 * Simulates one particle that drives a Sprite: the emitter revives it with setAlive(true) and
 * reset(), then calls update() once per frame. Each update applies friction to velocity and spin,
 * adds them into position and rotation, pushes those values into the sprite, and fades alpha in
 * and out over a lifetime counted in update calls. Once age passes lifetime, update hides the
 * sprite and marks the particle dead, so the emitter can revive and reuse it.
 */
package com.cmcm.gl.engine.c3dengine.particle2;

public class Particle {

	private boolean alive;
	private float age;
	private float 	lifetime;

	private float	posX;
	private float	posY;
	private float   posZ;

	private float	velX;
	private float	velY;
	private float   velZ;

	private float	rotX;
	private float	rotY;
	private float   rotZ;
	
	private float	spinX;
	private float	spinY;
	private float   spinZ;

	/**
	 * Fractions of lifetime: alpha rises until fadeInEnd and falls after fadeOutStart.
	 */
	private float	fadeInEnd;
	private float	fadeOutStart;
	
	private Sprite sprite;
	final ParticleEmitter emitter;
	public Particle(ParticleEmitter emitter,Sprite sprite,float particleSize) {
		this.emitter=emitter;		
		alive = false;
		age = 0.0f;
		lifetime = 0.0f;
		posX = 0.0f;
		posY = 0.0f;
		posZ = 0.0f;
		velX = 0.0f;
		velY = 0.0f;
		velZ = 0.0f;
		rotX = 0.0f;
		rotY = 0.0f;
		rotZ = 0.0f;
		spinX = 0.0f;
		spinY = 0.0f;
		spinZ = 0.0f;
		fadeInEnd = 0.2f;
		fadeOutStart = 0.8f;
		this.sprite=sprite;
		this.sprite.setVisible(false);		
		// Uniform random scale in [0, 1), applied on all three axes; reset never changes it, so it
		// lasts for the particle's whole existence.
		float scale = (float) Math.random();
		this.sprite.setScaleX(scale);
		this.sprite.setScaleY(scale);
		this.sprite.setScaleZ(scale);
		this.sprite.setWidth(particleSize);
		this.sprite.setHeight(particleSize);
		loadEmitterRanges();
	}
	private void loadEmitterRanges(){
		velX = emitter.xVelocity.nextValue();
		velY = emitter.yVelocity.nextValue();
		velZ = emitter.zVelocity.nextValue();

		spinX = emitter.spinX.nextValue();
		spinY = emitter.spinY.nextValue();
		spinZ = emitter.spinZ.nextValue();
	}
	public boolean update(){
		boolean result = false;
		// Velocity and spin both decay by this factor before they are added, so after 100 updates
		// they are about 0.998^100 ≈ 0.82 of their starting values.
		float spinFriction = 0.998f;

		velX *= spinFriction;
		posX += velX;

		velY *= spinFriction;
		posY += velY;

		velZ *= spinFriction;
		posZ += velZ;

		spinX *= spinFriction;
		rotX += spinX;

		spinY *= spinFriction;
		rotY += spinY;

		spinZ *= spinFriction;
		rotZ += spinZ;

		sprite.setVisible(true);
		sprite.setPositionX(posX);
		sprite.setPositionY(posY);
		sprite.setPositionZ(posZ);
		sprite.activate();
		sprite.setRotationX(rotX); 
		sprite.setRotationY(rotY);
		sprite.setRotationZ(rotZ);

		age += 1.0f;

		// With the default 3000 maxParticles, lifetime is 187.5. At age 169 the fade-out factor is
		// (0.901 - 0.8) / 0.2 ≈ 0.51, which gives alpha ≈ 126. At age 1 the fade-in gives alpha ≈
		// 6.8.
		float ageRatio = age / lifetime;

		//在寿命的前 fadeInEnd 比例内从 0 渐显，fadeOutStart 之后渐隐到 0
		float fadeoutFactor = (ageRatio - fadeOutStart) / (1 - fadeOutStart);

		if (fadeoutFactor > 0) {
			sprite.setAlpha((1 - fadeoutFactor) * 255.0f);
		}

		float fadeinFactor = ageRatio / fadeInEnd;

		// Checked after fade-out, so if the two windows overlap, the fade-in alpha wins.
		if (fadeinFactor < 1.0f) {
			sprite.setAlpha(fadeinFactor * 255.0f);
		}

		// Age 188 is the first value above 187.5, so a default particle returns false on its 188th
		// update.
		if (age > lifetime) {
			setAlive(false);
			sprite.setVisible(false);

		} else {
			result = true;			
		}			

		return result;

	}
	public void reset(){
		// Start positions reuse the velocity ranges scaled by 20. They are drawn separately from
		// the velocity that loadEmitterRanges draws next.
		posX = emitter.xVelocity.nextValue() * 20;
		posY = emitter.yVelocity.nextValue() * 20;
		posZ = emitter.zVelocity.nextValue() * 20;

		rotX = 0.0f;
		rotY = 0.0f;
		rotZ = 0.0f;

		sprite.setRotationX(rotX);
		sprite.setRotationY(rotY);
		sprite.setRotationZ(rotZ);
		loadEmitterRanges();
		sprite.setPositionX(posX);
		sprite.setPositionY(posY);
		sprite.setPositionZ(posZ);
		// The next update replaces this full opacity with the fade-in alpha.
		sprite.setAlpha(255.0f);
		sprite.activate();
	}

	public void setSpriteColor(int color){
		sprite.setColor(color);			
	}
	public void setAlive(boolean value) {
		// Only a change of state acts. Reviving resets age and recomputes lifetime from the
		// emitter's current maxParticles, while dying leaves age unchanged.
		if (value != alive) {
			alive = value;			
			if (alive) {
				age = 0.0f;
				lifetime = age + ((float)emitter.maxParticles / 16.0f);
			}
		}	
	}
	public boolean isAlive(){
		return alive;
	}
}
