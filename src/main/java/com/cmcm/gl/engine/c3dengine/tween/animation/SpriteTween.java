/*
 * Animates a Particle's origin, rotation and scale fields directly, blending from the values
 * captured at construction to the TweenConfig's end values. Only properties with a set has-flag
 * are touched, and alpha is not animated here. Each update() derives progress from elapsed uptime,
 * eases it, writes the fields, reports progress to the config and calls addToBatch on the
 * particle. On reaching the duration, the tween removes itself from TweenManager, writes the end
 * values, unlinks itself, and runs config.finish() and onComplete before a last addToBatch.
 */
package com.cmcm.gl.engine.c3dengine.tween.animation;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.tween.Interpolator;
import com.cmcm.gl.engine.c3dengine.tween.TweenConfig;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.particle.Particle;

public class SpriteTween extends Tween {
    private Particle target;
    private TweenConfig config;

    private int duration;
    private Interpolator interpolator;

    private long startTime;
    private long elapsed;

    private Runnable callback;

    private float startPositionX, startPositionY, startPositionZ;
    private float startRotationX, startRotationY, startRotationZ;
    private float startScaleX, startScaleY, startScaleZ;

    public SpriteTween(Particle target, int duration, TweenConfig config) {
        config.setTarget(target);
        // Links the particle to this tween; completion sets the link back to null.
        target.setTweenChild(this);

        this.target = target;
        this.duration = duration;
        this.config = config;

        this.interpolator = config.getInterpolator();

        // Start values are taken from the particle's fields at construction time.
        saveStartValues();
    }

    /**
     * Writes start + (end - start) * eased into each flagged field. For example, origin.y from 0
     * to 40 at eased 0.75 gives 30. Unflagged fields are not changed.
     */
    private void applyProgress(float eased) {
        if (config.hasPositionX) {

            target.origin.x = startPositionX + (config.endPositionX - startPositionX) * eased;
        }

        if (config.hasPositionY) {
            target.origin.y = startPositionY + (config.endPositionY - startPositionY) * eased;
        }

        if (config.hasPositionZ) {
            target.origin.z = startPositionZ + (config.endPositionZ - startPositionZ) * eased;
        }

        if (config.hasRotationX) {
            target.rotation.x = startRotationX + (config.endRotationX - startRotationX) * eased;
        }

        if (config.hasRotationY) {
            target.rotation.y = startRotationY + (config.endRotationY - startRotationY) * eased;
        }

        if (config.hasRotationZ) {
            target.rotation.z = startRotationZ + (config.endRotationZ - startRotationZ) * eased;
        }

        if (config.hasScaleX) {
            target.scale.x = startScaleX + (config.endScaleX - startScaleX) * eased;
        }

        if (config.hasScaleY) {
            target.scale.y = startScaleY + (config.endScaleY - startScaleY) * eased;
        }

        if (config.hasScaleZ) {
            target.scale.z = startScaleZ + (config.endScaleZ - startScaleZ) * eased;
        }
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
                // When resuming from state 2, startTime becomes now minus the elapsed time already
                // played, so the time spent paused is skipped.
                startTime = SystemClock.uptimeMillis() - elapsed;
                state = 0;
            }

            if (startTime == 0) {
                startTime = SystemClock.uptimeMillis();
                config.start();
            }

            elapsed = (int) (SystemClock.uptimeMillis() - startTime);

            // A duration of 0 ends on the first update, so no division by zero happens below.
            // Elapsed is clamped to duration.
            if (elapsed >= duration) {
                completed = true;
                elapsed = duration;
                TweenManager.remove(this);
            }

            if (!completed) {
                // Progress is below 1 in this branch; for example, 100 ms of 400 gives 0.25.
                float progress = (float) elapsed / (float) duration;

                float eased = interpolator.interpolate(progress);

                applyProgress(eased);

                config.setProgress(progress);
                config.applyEasedProgress(eased);

                // addToBatch follows the field writes, so it is called with this frame's values.
                target.addToBatch();
            } else {
                // The end values are written before finish() and onComplete, and addToBatch runs
                // after them, so the final frame is also passed on.
                applyProgress(1f);

                config.setProgress(1f);
                config.applyEasedProgress(1f);

                target.setTweenChild(null);
                config.finish();
                runOnComplete();

                target.addToBatch();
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

    /**
     * Public so the start values can be read again from the particle's current fields. Only
     * flagged fields are read, matching the flags applyProgress checks.
     */
    public void saveStartValues() {
        if (config.hasPositionX) {
            startPositionX = target.origin.x;
        }

        if (config.hasPositionY) {
            startPositionY = target.origin.y;
        }

        if (config.hasPositionZ) {
            startPositionZ = target.origin.z;
        }

        if (config.hasRotationX) {
            startRotationX = target.rotation.x;
        }

        if (config.hasRotationY) {
            startRotationY = target.rotation.y;
        }

        if (config.hasRotationZ) {
            startRotationZ = target.rotation.z;
        }

        if (config.hasScaleX) {
            startScaleX = target.scale.x;
        }

        if (config.hasScaleY) {
            startScaleY = target.scale.y;
        }

        if (config.hasScaleZ) {
            startScaleZ = target.scale.z;
        }
    }
}
