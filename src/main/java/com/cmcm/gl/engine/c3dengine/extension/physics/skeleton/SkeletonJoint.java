package com.cmcm.gl.engine.c3dengine.extension.physics.skeleton;

import com.cmcm.gl.engine.c3dengine.extension.physics.particles.Particle;
import com.cmcm.gl.engine.c3dengine.scene.Node3D;

/**
 * A joint of a skeleton: it moves its bone, a scene node (and so what the node carries), and
 * holds the simulation particle made for it.
 */
public class SkeletonJoint {
    private final Node3D bone;
    private Particle particle;

    public SkeletonJoint(Node3D bone) {
        this.bone = bone;
    }

    /**
     * Reads the bone's live position, so it shows whatever moved the bone last.
     */
    public float getX() {
        return bone.position().x;
    }

    public float getY() {
        return bone.position().y;
    }

    public float getZ() {
        return bone.position().z;
    }

    /**
     * Writes straight into the bone. The particle calls this on every position change.
     */
    public void setX(float x) {
        bone.position().x = x;
    }

    public void setY(float y) {
        bone.position().y = y;
    }

    public void setZ(float z) {
        bone.position().z = z;
    }

    public Particle getParticle() {
        return particle;
    }

    /**
     * Set by the soft body when it attaches. It is null before that.
     */
    public void setParticle(Particle particle) {
        this.particle = particle;
    }
}
