/*
 * Loads a two-frame keyframe run from JSON, starts it on a scene holding one PageTransform, and
 * drives it with the engine's beforeFrame. It checks the colour after the first frame, then checks
 * that the scene stays visible through the run and hides on the frame after it.
 */
package com.android.inputmethod.keyboard.glEffect.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.inputmethod.keyboard.glEffect.EffectScene;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.engine.types.Color2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class KeyframeAnimatorTest {

    @Test
    public void keyframeColourKeepsItsChannelsForTheRunsFramesThenTheSceneHides() {
        KeyframeAnimator animator = new KeyframeAnimator();
        // The run is 2 frames long, with one keyframe at time 0.5 that colours red at alpha 128.
        animator.load(new ByteArrayInputStream(
                "{\"length\": 2, \"keyframes\": [{\"time\": 0.5, \"color\": [255, 0, 0, 128]}]}".getBytes()));
        EffectScene scene = new EffectScene();
        PageTransform quad = new PageTransform();
        scene.addItem(quad);

        // off the GL thread the animation waits for its next frame
        animator.startAnimation(scene);
        // The dispatcher's beforeFrame is what runs the animation step that startAnimation queued.
        EngineCore core = GLEngine.initialize(RuntimeEnvironment.getApplication(), false).getDispatcher();
        EngineCore.setGlThreadId(Thread.currentThread().getId());
        try {
            core.beforeFrame();
        } finally {
            EngineCore.setGlThreadId(0);
        }

        // halfway from white to half-transparent red
        Color2 color = quad.getColor();
        // Worked halfway from white, with fractions dropped: green and blue are 255 - 127.5 = 127,
        // alpha is 255 - 63.5 = 191, and red stays 255.
        assertEquals(255, color.red);
        assertEquals(127, color.green);
        assertEquals(127, color.blue);
        assertEquals(191, color.alpha);
        // a run of 2 frames: the scene hides at the frame after them
        core.beforeFrame();
        assertTrue(scene.isVisible());
        core.beforeFrame();
        assertFalse(scene.isVisible());
    }
}
