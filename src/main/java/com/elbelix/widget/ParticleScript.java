package com.elbelix.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cmcm.gl.engine.c3dengine.particle2.ParticleEmitter;
import com.cmcm.gl.engine.texture.BitmapProvider;
import com.cmcm.gl.engine.texture.Texture;
import com.elbelix.scene.ThemeManager;

import theme_engine.script.CommandParser.ParameterObject;

/**
 * A scripted 2-D particle system: count particles showing the named image, emitted again as they
 * die. {@link #prepare()} makes the emitter; scripts set the particle size and the velocity ranges.
 */
public class ParticleScript extends ScriptedSprite {
	private final String imageName;
	private final int count;
	private ParticleEmitter emitter;

	public ParticleScript(ThemeManager context, String imageName, int count) {
		super(context);
		this.imageName = imageName;
		this.count = count;
	}

	public void prepare() {
		// count sets both the emitter's capacity and its particle limit.
		emitter = new ParticleEmitter(count, false);
		emitter.setMaxParticles(count);
		// With no image name the emitter gets no texture.
		if (!TextUtils.isEmpty(imageName)) {
			emitter.texture(new Texture(new BitmapProvider() {
				@Override
				public Bitmap createBitmap() {
					return context.getResourceLoader().loadBitmap(imageName);
				}
			}));
		}
		// The emitter becomes this node's sprite. Until prepare() runs, emitter is null, so
		// setVelocity and setParticleSize throw NullPointerException.
		setSprite(emitter);
	}

	public ParticleEmitter getEmitter() {
		return emitter;
	}

	/** The velocity ranges, in pixels a frame; new particles start at 20 times their velocity. */
	public void setVelocity(float minX, float maxX, float minY, float maxY) {
		// Each bound is set on its own, with no check that a minimum is not above its maximum.
		emitter.setXVelocityMin(minX);
		emitter.setXVelocityMax(maxX);
		emitter.setYVelocityMin(minY);
		emitter.setYVelocityMax(maxY);
	}

	@Override
	public ParameterObject call(String command, ParameterObject... params) {
		if ("setParticleSize".equals(command)) {
			// Only the width is set.
			emitter.width(params[0].mFValue);
		} else if ("setVelocity".equals(command)) {
			setVelocity(params[0].mFValue, params[1].mFValue, params[2].mFValue, params[3].mFValue);
		} else {
			return super.call(command, params);
		}
		return null;
	}
}
