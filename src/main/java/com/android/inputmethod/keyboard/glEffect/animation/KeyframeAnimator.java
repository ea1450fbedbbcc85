/*
 * Drives a colour animation over every PageTransform child of an EffectScene, using keyframes
 * parsed by load, which must run before any frame is applied. startAnimation makes the scene
 * visible and starts a TweenTask on the render thread. The tween then calls applyKeyframe with
 * frame indices. It counts as finished once the scene is hidden, which onFinish does.
 */
package com.android.inputmethod.keyboard.glEffect.animation;

import android.graphics.Color;

import com.android.inputmethod.keyboard.glEffect.EffectScene;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.engine.c3dengine.module.keyframe.Animation;
import com.cmcm.gl.engine.c3dengine.module.keyframe.AnimationParser;
import com.cmcm.gl.engine.c3dengine.module.keyframe.Keyframe;
import com.cmcm.gl.engine.c3dengine.module.tween.Animator;
import com.cmcm.gl.engine.c3dengine.module.tween.TweenTask;
import com.cmcm.gl.engine.types.Color2;

import java.io.InputStream;

public class KeyframeAnimator extends Animator {
	private Animation animation;

	@Override
	public void onFinish(TweenTask t) {
		EffectScene scene = (EffectScene)t.getTarget();
		scene.setVisible(false);
	}
	public void startAnimation(EffectScene scene) {
	    if(scene == null || scene.getChildren() == null) {
	        return;
	    }

		if(EngineCore.isRenderThread()) {
			TweenTask task = TweenTask.obtain();
			task.setTarget(scene);
			scene.setVisible(true);
			start(task);
		}
		else {
		    // Off the render thread the call is put on the engine's event queue, and AnimateTask
		    // calls this method again when that event runs.
		    AnimateTask animateTask = new AnimateTask(this, scene);
			EngineCore.current().queueEvent(animateTask);
		}
		
	}
	
	@Override
	public void applyKeyframe(TweenTask t, int index) {
		Keyframe keyframe = animation.keyframes.get(index);

		EffectScene scene = (EffectScene)t.getTarget();

		// time -1 marks a mode keyframe whose colour's relative flag is pushed to every child;
		// get(index + 1) then needs another keyframe after it.
		if (keyframe.time == -1) {
		    for(int i=0; i<scene.getChildren().size(); i++) {
		        PageTransform child = scene.getChildren().get(i);
			    child.setRelativeMode(keyframe.color.relative);
		    }
		    // the mode takes no frame of its own: the colour is the next keyframe's
			keyframe = animation.keyframes.get(index + 1);
		}
		
		Color2 next = keyframe.color;
		for(int i=0; i<scene.getChildren().size(); i++) {
		    PageTransform child = scene.getChildren().get(i);
		    Color2 old = child.getOffset();
		    // Each channel moves from the child's offset colour toward the keyframe colour by
		    // keyframe.time, e.g. old red 100, next red 200 and time 0.25 give 125.
		    int r = (int)(old.red + (next.red - old.red) * keyframe.time);
	        int g = (int)(old.green + (next.green - old.green) * keyframe.time);
	        int b = (int)(old.blue + (next.blue - old.blue) * keyframe.time);
	        int a = (int)(old.alpha + (next.alpha - old.alpha) * keyframe.time);
			
			child.setColor(Color.argb(a, r, g, b));
		}
	}

	public void load(InputStream is) {
		animation = AnimationParser.parse(is);
		setFrameCount(animation.keyframes.size());
		// The step is the reciprocal of the animation length, e.g. length 4 gives 0.25.
		setStep(1.0f / animation.length);
	}
	
    @Override
    public boolean isFinished(TweenTask t) {
        EffectScene scene = (EffectScene) t.getTarget();

        return !scene.isVisible();
    }
}
