/*
 * Builds a right-angled triangle of three bones in one skeleton segment and attaches it to a
 * SoftBody. It drags one particle out of place and runs update 200 times, then checks that the
 * rest distances are restored and that the dragged particle's bone follows it.
 */
package com.cmcm.gl.engine.c3dengine.extension.physics.softbody;

import static org.junit.Assert.assertEquals;

import com.cmcm.gl.engine.c3dengine.extension.physics.particles.Particle;
import com.cmcm.gl.engine.c3dengine.extension.physics.skeleton.SkeletonJoint;
import com.cmcm.gl.engine.c3dengine.extension.physics.skeleton.SkeletonRig;
import com.cmcm.gl.engine.c3dengine.extension.physics.skeleton.SkeletonSegment;
import com.cmcm.gl.engine.c3dengine.scene.Node3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftBodyTest {

    /**
     * Places a bone node at x, y with z 0.
     */
    private static Node3D bone(float x, float y) {
        Node3D node = new Node3D();
        node.position().setAll(x, y, 0);
        return node;
    }

    @Test
    public void aDisplacedSoftBodyStepsBackToItsRestShapeMovingItsBones() {
        Node3D a = bone(0, 0), b = bone(10, 0), c = bone(0, 10);
        SkeletonRig rig = new SkeletonRig();
        // The rest shape has two legs of 10 and a diagonal of sqrt(200) ≈ 14.142, which the
        // assertions below expect back.
        rig.addSegment(new SkeletonSegment(new SkeletonJoint(a), new SkeletonJoint(b), new SkeletonJoint(c)));
        SoftBody body = new SoftBody(1, 50);
        body.attach(rig);

        Particle pulled = body.getParticles().get(1);
        // Particle 1 starts at bone b's 10,0 and is pulled to 25,5, stretching both of its edges.
        pulled.setPosition(25, 5, 0);
        for (int i = 0; i < 200; i++) {
            body.update();
        }
        Particle first = body.getParticles().get(0);
        assertEquals(10, first.distanceTo(pulled), 0.01);
        assertEquals(10, first.distanceTo(body.getParticles().get(2)), 0.01);
        assertEquals(14.142, pulled.distanceTo(body.getParticles().get(2)), 0.01);
        // Bone b ends exactly at the particle's final x and y, so update writes particle positions
        // back to the bones.
        assertEquals(pulled.getX(), b.position().x, 0);
        assertEquals(pulled.getY(), b.position().y, 0);
    }
}
