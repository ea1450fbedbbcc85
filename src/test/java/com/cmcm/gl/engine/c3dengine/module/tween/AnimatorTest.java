package com.cmcm.gl.engine.c3dengine.module.tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.engine.c3dengine.module.keyframe.Animation;
import com.cmcm.gl.engine.c3dengine.module.keyframe.AnimationParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class AnimatorTest {

    @Test
    public void aKeyframeFileIsSteppedOverItsLengthInFramesThenFinishes() {
        final Animation animation = AnimationParser.parse(new ByteArrayInputStream(
                ("{\"length\": 4, \"keyframes\": [{\"time\": -1, \"relative\": true},"
                        + " {\"time\": 0.5, \"color\": [255, 0, 0, 128]}]}").getBytes()));
        assertTrue(animation.keyframes.get(0).color.relative);
        assertEquals(128, animation.keyframes.get(1).color.alpha);

        final StringBuilder seen = new StringBuilder();
        Animator animator = new Animator() {
            @Override
            public void onFinish(TweenTask task) {
                seen.append("finish ");
            }

            @Override
            public void applyKeyframe(TweenTask task, int index) {
                seen.append(animation.keyframes.get(index).time).append(' ');
            }

            @Override
            public boolean isFinished(TweenTask task) {
                return seen.indexOf("finish") >= 0;
            }
        };
        animator.setFrameCount(animation.keyframes.size());
        animator.setStep(1.0f / animation.length);
        TweenTask task = TweenTask.obtain();
        task.setTarget("scene");
        animator.start(task);

        EngineCore core = GLEngine.initialize(RuntimeEnvironment.getApplication(), false).getDispatcher();
        for (int frame = 0; frame < 6; frame++) {
            core.beforeFrame();
        }
        assertEquals("-1.0 -1.0 0.5 0.5 finish ", seen.toString());
        assertNull(task.getTarget()); // dropped and back in the pool
    }
}
