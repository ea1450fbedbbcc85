package com.cmcm.gl.engine.c3dengine.module.tween;

import java.util.ArrayList;

/**
 * Steps tasks through a list of keyframes, once a frame on the GL thread: each frame a task's
 * progress maps to a keyframe index in [0, frameCount) and then advances by the step. When the
 * progress reaches 1 the task ends ({@link #onFinish}); it is dropped once {@link #isFinished}.
 */
public abstract class Animator {
    private static final ArrayList<Animator> running = new ArrayList<Animator>();

    private final ArrayList<TweenTask> tasks = new ArrayList<TweenTask>();
    private int frameCount;
    private float step;

    public abstract void onFinish(TweenTask task);

    public abstract void applyKeyframe(TweenTask task, int index);

    public abstract boolean isFinished(TweenTask task);

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void start(TweenTask task) {
        task.progress = 0;
        tasks.add(task);
        if (!running.contains(this)) {
            running.add(this);
        }
    }

    private void update() {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            TweenTask task = tasks.get(i);
            if (task.progress < 1) {
                applyKeyframe(task, Math.min((int) (task.progress * frameCount), frameCount - 1));
                task.progress += step;
                if (task.progress >= 1) {
                    onFinish(task);
                }
            }
            if (isFinished(task)) {
                tasks.remove(i);
                task.recycle();
            }
        }
    }

    /** Runs a frame of every animator that has tasks. */
    public static void updateAll() {
        for (int i = running.size() - 1; i >= 0; i--) {
            Animator animator = running.get(i);
            animator.update();
            if (animator.tasks.isEmpty()) {
                running.remove(i);
            }
        }
    }
}
