package com.cmcm.gl.engine.c3dengine.tween;

import com.cmcm.gl.engine.c3dengine.tween.animation.Tween;

import java.util.ArrayList;

/**
 * The running tweens, each advanced once a frame on the GL thread. A tween removes itself
 * when it completes, from within its update.
 */
public class TweenManager {
    /**
     * Static list; every access locks on the list itself.
     */
    private static final ArrayList<Tween> tweens = new ArrayList<Tween>();

    public static void add(Tween tween) {
        synchronized (tweens) {
            // Adding a tween twice is a no-op, so it advances once a frame.
            if (!tweens.contains(tween)) {
                tweens.add(tween);
            }
        }
    }

    public static void remove(Tween tween) {
        synchronized (tweens) {
            tweens.remove(tween);
        }
    }

    public static void update() {
        Tween[] running;
        synchronized (tweens) {
            // Updates run on a copy and outside the lock, because a completing tween removes
            // itself from the list during its own update.
            running = tweens.toArray(new Tween[0]);
        }
        for (Tween tween : running) {
            tween.update();
        }
    }

    public static void pause() {
        synchronized (tweens) {
            for (Tween tween : tweens) {
                tween.state = 1;
            }
        }
    }

    /** Paused tweens go on from where they were, their start moved by the pause. */
    public static void resume() {
        synchronized (tweens) {
            for (Tween tween : tweens) {
                if (tween.state == 1) {
                    tween.state = 2;
                }
            }
        }
    }
}
