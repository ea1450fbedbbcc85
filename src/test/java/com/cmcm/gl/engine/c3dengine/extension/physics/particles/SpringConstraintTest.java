/*
 * Checks that one SpringConstraint.solve pulls two particles back to the rest length, split
 * between them. When one end's x is locked, the other end takes the whole correction.
 */
package com.cmcm.gl.engine.c3dengine.extension.physics.particles;

import static org.junit.Assert.assertEquals;

import com.cmcm.gl.engine.c3dengine.extension.physics.skeleton.SkeletonJoint;
import com.cmcm.gl.engine.c3dengine.scene.Node3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpringConstraintTest {

    /**
     * Each particle wraps a SkeletonJoint over a fresh Node3D placed at x.
     */
    private static Particle particle(float x) {
        Node3D bone = new Node3D();
        bone.position().x = x;
        return new Particle(new SkeletonJoint(bone));
    }

    @Test
    public void aSpringRestoresItsRestLengthAndALockedEndLeavesTheOtherTheWholeMove() {
        Particle left = particle(0), right = particle(20);
        // The ends are 20 apart against a rest length of 10. The excess of 10 is taken up in one
        // solve, 5 from each end, giving 5 and 15.
        new SpringConstraint(left, right, 10, 0.5f).solve();
        assertEquals(5, left.getX(), 0.001);
        assertEquals(15, right.getX(), 0.001);

        Particle fixed = particle(0), free = particle(20);
        // With enabledX off, the fixed end keeps x 0, so the free end moves the full 10, from 20
        // to 10.
        fixed.enabledX = false;
        new SpringConstraint(fixed, free, 10, 0.5f).solve();
        assertEquals(0, fixed.getX(), 0);
        assertEquals(10, free.getX(), 0.001);
    }
}
