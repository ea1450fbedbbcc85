package com.cmcm.gl.engine.c3dengine.tween.animation;

import com.cmcm.gl.engine.c3dengine.tween.TweenConfig;

public abstract class Tween {
    // update() only advances in state 0; state 2 resumes from the elapsed time
    public int state = 0;
    public boolean running = false;

    /**
     * Every subclass here advances only in states 0 and 2, turning 2 into 0.
     */
    public abstract void update();

    public abstract void setCallback(Runnable runnable);

    public abstract TweenConfig getConfig();

    public abstract Runnable getCallback();

}
