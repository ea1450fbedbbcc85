/*
 * Runs one transition between effect states. start marks the controller running and unfinished,
 * resets the in-animation and starts the out-animation with this controller as its callback. When
 * an animation reports its end, the controller marks itself finished and queues a ControllerTask
 * on the GL engine's dispatcher. That task then forwards the end to the callback field on the
 * dispatcher's thread, if one is set. The callback field is read only when the task runs, so the
 * value seen is the one set at that moment.
 */
package com.android.inputmethod.keyboard.glEffect;

import com.android.inputmethod.keyboard.glEffect.animation.AnimationCallback;
import com.android.inputmethod.keyboard.glEffect.animation.InAnimation;
import com.android.inputmethod.keyboard.glEffect.animation.OutAnimation;
import com.cmcm.gl.engine.GLEngine;

public class EffectController implements AnimationCallback {
	private InAnimation inAnimation;
	private OutAnimation outAnimation;
	private boolean running = false;
	private KeyboardGlEffect owner;
	private boolean finished = false;
	AnimationCallback callback;
	
	public EffectController(KeyboardGlEffect owner) {
		this.owner = owner;
		this.inAnimation = new InAnimation(this);
		this.outAnimation = new OutAnimation(this);
	}

	public boolean isRunning() {
		return running;
	}
	
	public KeyboardGlEffect getOwner() {
		return owner;
	}

	public OutAnimation getOutAnimation() {
		return this.outAnimation;
	}
	
	@Override
	public void onAnimationEnd() {
		finished = true;
		GLEngine.getInstance().getDispatcher().queueEvent(new ControllerTask(this));
	}

	public void start() {
		running = true;
		finished = false;
		
		this.getInAnimation().reset();
		this.getOutAnimation().start(this);
	}

	public InAnimation getInAnimation() {
		return inAnimation;
	}

	public boolean isFinished() {
		return finished;
	}
}
