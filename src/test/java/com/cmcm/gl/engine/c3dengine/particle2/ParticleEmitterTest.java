package com.cmcm.gl.engine.c3dengine.particle2;

import static org.junit.Assert.assertEquals;

import com.cmcm.gl.engine.GlRecorder;
import com.cmcm.gl.engine.glutil.GLResources;
import com.cmcm.gl.engine.render3.RenderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class ParticleEmitterTest {

    /** The mean x of quad 0's corners, that is its particle's position. */
    private static float quadX(ParticleEmitter emitter) {
        float x = 0;
        for (int i = 0; i < 4; i++) {
            // The first four points are quad 0's corners. Their mean is its centre.
            x += emitter.points().get(i).x / 4;
        }
        return x;
    }

    @Test
    public void particlesAreEmittedMovedFadedAndEmittedAgainWhenTheyDie() {
        ParticleEmitter emitter = new ParticleEmitter(2, false);
        emitter.setMaxParticles(32); // a life of 32 / 16 = 2 frames
        emitter.width(10);
        // A fixed x velocity of 1 makes each particle's path the same, so the numbers repeat.
        emitter.setXVelocityMin(1);
        emitter.setXVelocityFixed(true);
        RenderState rs = new RenderState();
        // Set up before the first draw below.
        GLResources.init();

        // a new particle lives from its first frame: emitted at velocity * 20, then moved
        emitter.prepare(rs);
        assertEquals(20.998f, quadX(emitter), 0.001);
        // Colour index 3 is the first corner's alpha: fully opaque at birth.
        assertEquals(1, emitter.vertices().colors().get(3), 0);
        emitter.prepare(rs);
        // It moved 0.998 in its first frame and 0.996 in its second.
        assertEquals(21.994f, quadX(emitter), 0.001);
        assertEquals(0, emitter.vertices().colors().get(3), 0); // faded out at the end of its life
        emitter.draw();
        // The alpha uploaded to aColor is the faded one.
        assertEquals(0, GlRecorder.attributes.get("aColor")[3], 0); // and so drawn
        emitter.prepare(rs);
        assertEquals(0, emitter.points().get(0).x, 0); // dead: its quad is empty
        emitter.prepare(rs);
        // The freed slot gets a new particle that starts exactly as the first did.
        assertEquals(20.998f, quadX(emitter), 0.001);
    }
}
