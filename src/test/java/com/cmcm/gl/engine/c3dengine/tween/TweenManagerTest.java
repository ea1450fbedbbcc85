/*
 * Drives NodeTween animations through TweenManager by moving the Robolectric clock and then
 * running the engine's per-frame hook. After each frame it checks the node's interpolated position
 * and alpha. Each test builds its TweenConfig through moveTo, whose finish override and onComplete
 * callback both append to the shared events buffer, so the buffer's text shows which callbacks ran
 * and in what order. Every test runs its first frame with no time advance, and its later values
 * assume the tween's elapsed time counts from that frame.
 */
package com.cmcm.gl.engine.c3dengine.tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.engine.c3dengine.scene.Node3D;
import com.cmcm.gl.engine.c3dengine.tween.animation.NodeTween;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TweenManagerTest {
    /**
     * The engine dispatcher whose beforeFrame call advances the tweens; a new one is built for
     * each test instance.
     */
    private final EngineCore core = GLEngine.initialize(RuntimeEnvironment.getApplication(), false).getDispatcher();
    private final StringBuilder events = new StringBuilder();

    /**
     * Returns a config that tweens only the x position to the given value; other properties stay
     * off unless the caller sets their has-flags, as the first test does for alpha.
     */
    private TweenConfig moveTo(float x) {
        TweenConfig config = new TweenConfig() {
            @Override
            public void finish() {
                events.append("finish ");
            }
        };
        config.hasPositionX = true;
        config.endPositionX = x;
        config.setOnComplete(() -> events.append("complete "));
        return config;
    }

    /** A GL frame, after the given time. */
    private void frameAfter(long ms) {
        // The shadow clock moves first so that the frame hook sees the elapsed time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        core.beforeFrame();
    }

    @Test
    public void aNodeIsTweenedToItsEndPositionAndAlphaOverTheFrames() {
        Node3D node = new Node3D();
        TweenConfig config = moveTo(100);
        config.hasAlpha = true;
        config.endAlpha = 0;
        TweenManager.add(new NodeTween(node, 1000, config));

        frameAfter(0);
        // Halfway through the 1000 ms duration x is expected at 50 of 100 and alpha at 0.5, so the
        // interpolation is linear.
        frameAfter(500);
        assertEquals(50, node.position().x, 0.01);
        assertEquals(0.5f, node.alpha(), 0.01);
        // 1100 ms have now passed, beyond the duration, and the values are expected to land
        // exactly on the end values rather than overshoot them.
        frameAfter(600);
        assertEquals(100, node.position().x, 0);
        assertEquals(0, node.alpha(), 0);
        assertNull(node.getTweenChild());
        // The callbacks are checked only after one more frame, and finish is expected before the
        // onComplete callback.
        frameAfter(100);
        assertEquals("finish complete ", events.toString());
    }

    @Test
    public void aPausedTweenResumesWhereItStopped() {
        Node3D node = new Node3D();
        TweenManager.add(new NodeTween(node, 1000, moveTo(100)));
        frameAfter(0);
        frameAfter(400);
        // While paused, the 5000 ms frame must not move the node, which stays at 40 (400 of 1000
        // ms).
        TweenManager.pause();
        frameAfter(5000);
        assertEquals(40, node.position().x, 0.01);
        TweenManager.resume();
        // After resume, a zero-time frame runs before time advances again, and the paused span is
        // not counted: 400 ms plus 100 ms gives 500 ms, so x is 50.
        frameAfter(0);
        frameAfter(100);
        assertEquals(50, node.position().x, 0.01);
        frameAfter(600);
        assertEquals("finish complete ", events.toString());
    }
}
