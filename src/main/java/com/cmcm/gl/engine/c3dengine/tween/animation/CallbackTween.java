/*
 * Drives a time-based progress value for a TweenTarget without changing any of the target's
 * properties itself. Each update() measures elapsed uptime since the first update and turns it
 * into a progress fraction and an interpolated value, which it passes to the TweenConfig. The
 * target is linked to this tween on construction and unlinked on completion. At completion the
 * tween removes itself from TweenManager and runs config.finish() and then the config's onComplete
 * action.
 */
package com.cmcm.gl.engine.c3dengine.tween.animation;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.tween.Interpolator;
import com.cmcm.gl.engine.c3dengine.tween.TweenConfig;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.tween.target.TweenTarget;

public class CallbackTween extends Tween {
    private TweenTarget target;
    private TweenConfig config;

    private int duration;
    private Interpolator interpolator;

    private long startTime;
    private long elapsed;

    private Runnable callback;

    public CallbackTween(TweenTarget target, int duration, TweenConfig config) {
        this.target = target;

        config.setTarget(target);
        // Links the target to this tween; update() sets the link back to null once the duration is
        // reached.
        target.setTweenChild(this);

        this.duration = duration;
        this.config = config;

        this.interpolator = config.getInterpolator();
    }

    private void runOnComplete() {
        if (config.getOnComplete() != null) {
            config.getOnComplete().run();
        }
    }

    @Override
    public void update() {
        if (state == 0 || state == 2) {
            boolean completed = false;

            if (state == 2) {
                startTime = SystemClock.uptimeMillis() - elapsed;
                state = 0;
            }

            // A startTime of 0 marks a tween that has not started, so config.start() runs on the
            // first update only.
            if (startTime == 0) {
                startTime = SystemClock.uptimeMillis();
                config.start();
            }

            elapsed = (int) (SystemClock.uptimeMillis() - startTime);

            // A duration of 0 completes on the first update, so the division below never gets a
            // zero divisor.
            if (elapsed >= duration) {
                completed = true;
                elapsed = duration;
                TweenManager.remove(this);
            }

            if (!completed) {
                float progress = (float) elapsed / (float) duration;

                float eased = interpolator.interpolate(progress);

                config.setProgress(progress);
                config.applyEasedProgress(eased);
            } else {
                config.setProgress(1f);
                config.applyEasedProgress(1f);

                target.setTweenChild(null);
                config.finish();
                runOnComplete();
            }
        }
    }

    @Override
    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public TweenConfig getConfig() {
        return config;
    }

    @Override
    public Runnable getCallback() {
        return callback;
    }
}
