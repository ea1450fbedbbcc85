package com.android.inputmethod.keyboard.glEffect.animation;

import com.android.inputmethod.keyboard.glEffect.EffectScene;

class AnimateTask implements Runnable {
    final KeyframeAnimator inst;
    final EffectScene scene;
    AnimateTask(KeyframeAnimator inst, EffectScene scene) {
        this.inst = inst;
        this.scene = scene;
    }
    
    @Override
    public void run() {
        inst.startAnimation(scene);
    }
}
