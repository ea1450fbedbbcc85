package com.cmcm.gl.engine.c3dengine.module.tween;

import com.cmcm.gl.engine.pool.ObjectPool;

/**
 * One run of an {@link Animator} on a target: the frame it is at. Tasks are pooled.
 */
public class TweenTask {
    private static final ObjectPool pool = new ObjectPool() {
        @Override
        public Object create() {
            return new TweenTask();
        }
    };

    private Object target;
    int frame;

    /**
     * Comes from the pool. Set the target before start, which matches tasks by it.
     */
    public static TweenTask obtain() {
        return (TweenTask) pool.obtain();
    }

    /**
     * Clears target and frame before pooling, so a reused task starts at 0 and holds no old
     * target.
     */
    void recycle() {
        target = null;
        frame = 0;
        pool.release(this);
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }
}
