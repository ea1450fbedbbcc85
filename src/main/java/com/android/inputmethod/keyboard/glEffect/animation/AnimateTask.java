/*
 * Runnable that holds a KeyframeAnimator and an EffectScene, so startAnimation can run again later
 * on whichever thread executes it.
 */
package com.android.inputmethod.keyboard.glEffect.animation;

import com.android.inputmethod.keyboard.glEffect.EffectScene;

class AnimateTask implements Runnable {
    final KeyframeAnimator animator;
    final EffectScene scene;
    AnimateTask(KeyframeAnimator animator, EffectScene scene) {
        this.animator = animator;
        this.scene = scene;
    }
    
    @Override
    public void run() {
        animator.startAnimation(scene);
    }
}
