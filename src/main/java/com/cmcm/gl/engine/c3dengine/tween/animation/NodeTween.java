/*
 * Animates a Node3D's position, rotation, scale and alpha from the values it had at construction
 * toward the end values held in a TweenConfig. saveStartValues() records only the properties the
 * config flags. Each update() turns elapsed uptime into a progress fraction, eases it with the
 * config's interpolator, writes the blended values through applyProgress, reports progress to the
 * config and invalidates the node. When the duration is reached or elapsed goes negative, the
 * tween removes itself from TweenManager, writes the exact end values, unlinks from the node, and
 * runs config.finish() and then onComplete.
 */
package com.cmcm.gl.engine.c3dengine.tween.animation;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.scene.Node3D;
import com.cmcm.gl.engine.c3dengine.tween.Interpolator;
import com.cmcm.gl.engine.c3dengine.tween.TweenConfig;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;

public class NodeTween extends Tween {
    private Node3D node;
    private TweenConfig config;

    private int duration = 0;
    private Interpolator interpolator;

    private long startTime = 0, elapsed = 0;

    private Runnable callback;

    private float startPositionX, startPositionY, startPositionZ;
    private float startRotationX, startRotationY, startRotationZ;
    private float startScaleX, startScaleY, startScaleZ;
    private float startAlpha;

    public NodeTween(Node3D node, int duration, TweenConfig config) {
        config.setTarget(node);
        // Links the node to this tween until completion sets the link back to null.
        node.setTweenChild(this);

        this.node = node;
        this.duration = duration;
        this.config = config;

        this.interpolator = config.getInterpolator();

        // Start values are read here at construction, not on the first update, so the animation
        // runs from the values captured now.
        saveStartValues();
    }

    /**
     * Linear blend start + (end - start) * eased for each flagged property. For example, start x
     * 10, end x 30 and eased 0.25 give 15. Unflagged properties are left untouched, and eased 1f
     * lands exactly on the end value.
     */
    private void applyProgress(float eased) {
        if (config.hasPositionX) {
            node.position().x = startPositionX + (config.endPositionX - startPositionX) * eased;
        }
        if (config.hasPositionY) {
            node.position().y = startPositionY + (config.endPositionY - startPositionY) * eased;
        }
        if (config.hasPositionZ) {
            node.position().z = startPositionZ + (config.endPositionZ - startPositionZ) * eased;
        }

        if (config.hasRotationX) {
            node.rotation().x = startRotationX + (config.endRotationX - startRotationX) * eased;
        }
        if (config.hasRotationY) {
            node.rotation().y = startRotationY + (config.endRotationY - startRotationY) * eased;
        }
        if (config.hasRotationZ) {
            node.rotation().z = startRotationZ + (config.endRotationZ - startRotationZ) * eased;
        }

        if (config.hasScaleX) {
            node.scale().x = startScaleX + (config.endScaleX - startScaleX) * eased;
        }
        if (config.hasScaleY) {
            node.scale().y = startScaleY + (config.endScaleY - startScaleY) * eased;
        }
        if (config.hasScaleZ) {
            node.scale().z = startScaleZ + (config.endScaleZ - startScaleZ) * eased;
        }

        if (config.hasAlpha) {
            node.alpha(startAlpha + (config.endAlpha - startAlpha) * eased);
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
                // Resuming from state 2 sets startTime back by the time already played, so the
                // paused interval is not counted. For example, after 300 ms of 1000 played, the
                // next elapsed is about 300.
                startTime = SystemClock.uptimeMillis() - elapsed;
                state = 0;
            }

            if (startTime == 0) {
                startTime = SystemClock.uptimeMillis();
                config.start();
            }

            elapsed = (int) (SystemClock.uptimeMillis() - startTime);

            // Clamps elapsed to duration; a zero duration finishes on the first update instead of
            // dividing by zero.
            if (elapsed >= duration || elapsed < 0) {
                completed = true;
                elapsed = duration;
                TweenManager.remove(this);
            }

            if (!completed) {
                // Progress stays below 1 here; for example, 250 ms of 1000 gives 0.25, which the
                // interpolator then maps to the eased value.
                float progress = (float) elapsed / (float) duration;

                float eased = interpolator.interpolate(progress);

                applyProgress(eased);

                config.setProgress(progress);
                config.applyEasedProgress(eased);

                node.invalidate();
            } else {
                // End values are written and reported before finish() and onComplete run, so both
                // see the final state of the node.
                applyProgress(1f);

                config.setProgress(1f);
                config.applyEasedProgress(1f);

                node.setTweenChild(null);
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
     * Public so the start values can be captured again from the node's current state. Unflagged
     * fields are never read, because applyProgress checks the same flags.
     */
    public void saveStartValues() {
        if (config.hasPositionX) {
            startPositionX = node.position().x;
        }

        if (config.hasPositionY) {
            startPositionY = node.position().y;
        }

        if (config.hasPositionZ) {
            startPositionZ = node.position().z;
        }

        if (config.hasRotationX) {
            startRotationX = node.rotation().x;
        }

        if (config.hasRotationY) {
            startRotationY = node.rotation().y;
        }

        if (config.hasRotationZ) {
            startRotationZ = node.rotation().z;
        }

        if (config.hasScaleX) {
            startScaleX = node.scale().x;
        }

        if (config.hasScaleY) {
            startScaleY = node.scale().y;
        }

        if (config.hasScaleZ) {
            startScaleZ = node.scale().z;
        }

        if (config.hasAlpha) {
            startAlpha = node.alpha();
        }
    }
}
