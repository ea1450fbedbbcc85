package com.cmcm.gl.engine.c3dengine.module.tween;

import java.util.ArrayList;

/**
 * Steps tasks through a list of keyframes, once a frame on the GL thread: a run lasts as many
 * whole frames as the step fits in 1, and each frame maps to a keyframe index in
 * [0, frameCount). The frame after the run's last one the task ends ({@link #onFinish}); it is
 * dropped once {@link #isFinished}. A new start on a target that is running restarts its run.
 */
public abstract class Animator {
    /**
     * Shared by all animators and not synchronized, so starts and updates belong on the GL thread.
     */
    private static final ArrayList<Animator> running = new ArrayList<Animator>();

    private final ArrayList<TweenTask> tasks = new ArrayList<TweenTask>();
    private int frameCount;
    private int length;

    public abstract void onFinish(TweenTask task);

    public abstract void applyKeyframe(TweenTask task, int index);

    public abstract boolean isFinished(TweenTask task);

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * Example: step 0.25 gives 4 frames and 0.3 gives 3. A step over 1 gives 0, so the task ends
     * on its first update.
     */
    public void setStep(float step) {
        // the steps that wholly fit in 1; the float error of 1 / (1 / n) still gives n
        this.length = (int) (1 / step + 0.001f);
    }

    /**
     * Removes and recycles any task on the same target, compared by identity, then starts this one
     * at frame 0.
     */
    public void start(TweenTask task) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getTarget() == task.getTarget()) {
                tasks.remove(i).recycle();
                break;
            }
        }
        task.frame = 0;
        tasks.add(task);
        if (!running.contains(this)) {
            running.add(this);
        }
    }

    private void update() {
        // Walks backwards so that removing a task does not skip the next one.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            TweenTask task = tasks.get(i);
            if (task.frame < length) {
                // Example: length 10, frameCount 5 and frame 7 give index 3. The index stays below
                // frameCount because frame < length.
                applyKeyframe(task, task.frame * frameCount / length);
                task.frame++;
            } else {
                // Called on every update after the run until isFinished returns true.
                onFinish(task);
            }
            // Checked even mid-run, so a subclass can drop a task early.
            if (isFinished(task)) {
                tasks.remove(i);
                task.recycle();
            }
        }
    }

    /** Runs a frame of every animator that has tasks. */
    public static void updateAll() {
        // Walks backwards so that dropping an idle animator keeps the indices right. start adds it
        // again.
        for (int i = running.size() - 1; i >= 0; i--) {
            Animator animator = running.get(i);
            animator.update();
            if (animator.tasks.isEmpty()) {
                running.remove(i);
            }
        }
    }
}
