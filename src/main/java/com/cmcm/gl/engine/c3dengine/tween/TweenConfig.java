package com.cmcm.gl.engine.c3dengine.tween;

import com.cmcm.gl.engine.c3dengine.tween.target.TweenTarget;

/**
 * What a tween animates: the end value of each animated property (its has* flag set), the
 * interpolator (linear unless set) and the action run when it completes. Subclasses follow the
 * tween through {@link #start()}, {@link #setProgress}, {@link #applyEasedProgress} and
 * {@link #finish()}.
 */
public class TweenConfig {
    /**
     * Stateless, so one instance is shared by every config.
     */
    private static final Interpolator LINEAR = new Interpolator() {
        @Override
        public float interpolate(float progress) {
            return progress;
        }
    };

    /**
     * Each flag says whether the matching end value below is animated.
     */
    public boolean hasPositionX, hasPositionY, hasPositionZ;
    public boolean hasRotationX, hasRotationY, hasRotationZ;
    public boolean hasScaleX, hasScaleY, hasScaleZ;
    public boolean hasAlpha;

    /**
     * Only read for properties whose has flag is set.
     */
    public float endPositionX, endPositionY, endPositionZ;
    public float endRotationX, endRotationY, endRotationZ;
    public float endScaleX, endScaleY, endScaleZ;
    public float endAlpha;

    /**
     * Linear until setInterpolator replaces it.
     */
    private Interpolator interpolator = LINEAR;
    private Runnable onComplete;

    /** The tweened object, which the config does not keep. */
    public void setTarget(TweenTarget target) {
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public Runnable getOnComplete() {
        return onComplete;
    }

    /**
     * Runs after finish() once the tween has applied its end values.
     */
    public void setOnComplete(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    /** The tween runs its first frame. */
    public void start() {
    }

    /** The linear progress of this frame, 0..1. */
    public void setProgress(float progress) {
    }

    /** The interpolated progress of this frame. */
    public void applyEasedProgress(float eased) {
    }

    /** The tween applied its end values; runs before the completion action. */
    public void finish() {
    }
}
