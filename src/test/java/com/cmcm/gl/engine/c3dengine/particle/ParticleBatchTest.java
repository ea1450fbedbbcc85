/*
 * Sets up one tinted, half-transparent particle and adds it to a one-slot ParticleBatch. It then
 * checks that touches are hit-tested through the batch after prepare, and that onDrawStart writes
 * the particle's colour into the batch's vertex colours.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.engine.c3dengine.event.ParticleListener;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.types.Color2;
import com.cmcm.gl.engine.types.Rotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ParticleBatchTest {

    @Test
    public void anAddedParticleIsTouchedAndTintedThroughItsBatch() throws Exception {
        Particle particle = new Particle();
        for (Field field : Particle.class.getFields()) {
            if (field.getType() == Rotation.class) {
                field.set(particle, new Rotation()); // a particle at the origin, its corners there too
            }
        }
        particle.visible = true;
        particle.tint = new Color2(255, 0, 0, 255);
        particle.alpha = 0.5f;
        // An empty anonymous listener keeps every ParticleListener default.
        particle.listener = new ParticleListener() {
        };
        ParticleBatch batch = new ParticleBatch(1);
        batch.addParticle(particle);
        particle.addToBatch(); // laid out again in its batch, as a tween does each frame

        // The screen size is set before prepare, which the touch test below relies on. Point
        // 50,50, the middle of 100 x 100, hits the particle at the origin, and 10,10 misses it.
        ScreenMetrics.setScreenSize(100, 100);
        batch.prepare(new RenderState());
        assertTrue(batch.calTouchCollision(50, 50));
        assertFalse(batch.calTouchCollision(10, 10));

        batch.onDrawStart(); // half-transparent red, premultiplied
        // Premultiplied: red 1 * 0.5 = 0.5, green 0 * 0.5 = 0, and alpha 0.5 at index 3.
        assertEquals(0.5f, batch.vertices().colors().get(0), 0);
        assertEquals(0, batch.vertices().colors().get(1), 0);
        assertEquals(0.5f, batch.vertices().colors().get(3), 0);
    }
}
