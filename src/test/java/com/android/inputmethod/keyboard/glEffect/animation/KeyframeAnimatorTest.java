package com.android.inputmethod.keyboard.glEffect.animation;

import static org.junit.Assert.assertEquals;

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
    public void keyframeColourKeepsItsChannels() {
        KeyframeAnimator animator = new KeyframeAnimator();
        animator.load(new ByteArrayInputStream(
                "{\"length\": 2, \"keyframes\": [{\"time\": 0.5, \"color\": [255, 0, 0, 128]}]}".getBytes()));
        EffectScene scene = new EffectScene();
        PageTransform quad = new PageTransform();
        scene.addItem(quad);

        // off the GL thread the animation waits for its next frame
        animator.startAnimation(scene);
        EngineCore.setGlThreadId(Thread.currentThread().getId());
        try {
            GLEngine.initialize(RuntimeEnvironment.getApplication(), false).getDispatcher().beforeFrame();
        } finally {
            EngineCore.setGlThreadId(0);
        }

        // halfway from white to half-transparent red
        Color2 color = quad.getColor();
        assertEquals(255, color.red);
        assertEquals(127, color.green);
        assertEquals(127, color.blue);
        assertEquals(191, color.alpha);
    }
}
