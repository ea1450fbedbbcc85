package com.cmcm.gl.engine.c3dengine.module.tween;

import com.cmcm.gl.engine.pool.ObjectPool;

/**
 * One run of an {@link Animator} on a target: its progress, 0..1. Tasks are pooled.
 */
public class TweenTask {
    private static final ObjectPool pool = new ObjectPool() {
        @Override
        public Object create() {
            return new TweenTask();
        }
    };

    private Object target;
    float progress;

    public static TweenTask obtain() {
        return (TweenTask) pool.obtain();
    }

    void recycle() {
        target = null;
        progress = 0;
        pool.release(this);
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }
}
