/*
 * Animates a particle2 Sprite's position, rotation, scale and alpha through its getters and
 * setters. Start values come from the sprite at construction, and end values come from the
 * TweenConfig's fields, which apply only where a matching has-flag is set. Each update() converts
 * elapsed uptime into progress, eases it with the config's interpolator, writes the blended values
 * and reports both numbers to the config. Once the duration is reached, the tween removes itself
 * from TweenManager, writes the exact end values, unlinks itself from the sprite, and calls
 * config.finish() followed by onComplete.
 */
package com.cmcm.gl.engine.c3dengine.tween.animation;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.tween.Interpolator;
import com.cmcm.gl.engine.c3dengine.tween.TweenConfig;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.particle2.Sprite;

public class ShapeTween extends Tween {
    private Sprite shape;
    private TweenConfig config;

    private int duration;
    private Interpolator interpolator;

    private long startTime;
    private long elapsed;

    private Runnable callback;

    private float startPositionX, startPositionY, startPositionZ;
    private float startRotationX, startRotationY, startRotationZ;
    private float startScaleX, startScaleY, startScaleZ;
    private float startAlpha;

    public ShapeTween(Sprite target, int duration, TweenConfig config) {
        config.setTarget(target);
        // Ties the sprite to this tween; the link is cleared with null when the tween completes.
        target.setTweenChild(this);

        this.shape = target;
        this.duration = duration;
        this.config = config;

        this.interpolator = config.getInterpolator();

        // Captures the flagged start values now, so the blend starts from the sprite's state at
        // construction.
        saveStartValues();
    }

    /**
     * Each flagged property gets start + (end - start) * eased through its setter. For example,
     * scale 1 toward 2 at eased 0.5 sets 1.5. At eased 1f every flagged property equals its end
     * value.
     */
    private void applyProgress(float eased) {
        if (config.hasPositionX) {
            shape.setPositionX(startPositionX + (config.endPositionX - startPositionX) * eased);
        }
        if (config.hasPositionY) {
            shape.setPositionY(startPositionY + (config.endPositionY - startPositionY) * eased);
        }
        if (config.hasPositionZ) {
            shape.setPositionZ(startPositionZ + (config.endPositionZ - startPositionZ) * eased);
        }

        if (config.hasRotationX) {
            shape.setRotationX(startRotationX + (config.endRotationX - startRotationX) * eased);
        }
        if (config.hasRotationY) {
            shape.setRotationY(startRotationY + (config.endRotationY - startRotationY) * eased);
        }
        if (config.hasRotationZ) {
            shape.setRotationZ(startRotationZ + (config.endRotationZ - startRotationZ) * eased);
        }

        if (config.hasScaleX) {
            shape.setScaleX(startScaleX + (config.endScaleX - startScaleX) * eased);
        }
        if (config.hasScaleY) {
            shape.setScaleY(startScaleY + (config.endScaleY - startScaleY) * eased);
        }
        if (config.hasScaleZ) {
            shape.setScaleZ(startScaleZ + (config.endScaleZ - startScaleZ) * eased);
        }

        if (config.hasAlpha) {
            shape.setAlpha(startAlpha + (config.endAlpha - startAlpha) * eased);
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
                // On resume from state 2, startTime is shifted back by the elapsed time kept from
                // before, so the tween continues where it stopped rather than jumping ahead.
                startTime = SystemClock.uptimeMillis() - elapsed;
                state = 0;
            }

            if (startTime == 0) {
                startTime = SystemClock.uptimeMillis();
                config.start();
            }

            elapsed = (int) (SystemClock.uptimeMillis() - startTime);

            // A zero duration completes immediately here, which keeps the division below away from
            // a zero divisor. Elapsed is clamped to duration.
            if (elapsed >= duration) {
                completed = true;
                elapsed = duration;
                TweenManager.remove(this);
            }

            if (!completed) {
                // For example, 400 ms elapsed of an 800 ms duration gives progress 0.5 before
                // easing.
                float progress = (float) elapsed / (float) duration;

                float eased = interpolator.interpolate(progress);

                applyProgress(eased);

                config.setProgress(progress);
                config.applyEasedProgress(eased);
            } else {
                // The final values go to the sprite and the config before finish() and onComplete,
                // so those callers see the completed state.
                applyProgress(1f);

                config.setProgress(1f);
                config.applyEasedProgress(1f);

                shape.setTweenChild(null);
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

    /**
     * Reads only the properties the config flags; the other start fields keep their defaults,
     * which applyProgress never reads because it tests the same flags.
     */
    public void saveStartValues() {
        if (config.hasPositionX) {
            startPositionX = shape.getPositionX();
        }

        if (config.hasPositionY) {
            startPositionY = shape.getPositionY();
        }

        if (config.hasPositionZ) {
            startPositionZ = shape.getPositionZ();
        }

        if (config.hasRotationX) {
            startRotationX = shape.getRotationX();
        }

        if (config.hasRotationY) {
            startRotationY = shape.getRotationY();
        }

        if (config.hasRotationZ) {
            startRotationZ = shape.getRotationZ();
        }

        if (config.hasScaleX) {
            startScaleX = shape.getScaleX();
        }

        if (config.hasScaleY) {
            startScaleY = shape.getScaleY();
        }

        if (config.hasScaleZ) {
            startScaleZ = shape.getScaleZ();
        }

        if (config.hasAlpha) {
            startAlpha = shape.getAlpha();
        }
    }
}
