package com.cmcm.gl.engine.c3dengine.extension.physics.skeleton;

/**
 * A simulation run on a skeleton rig, which it is attached to.
 */
public class SimulationBase {
    protected SkeletonRig rig;

    /**
     * Only stores the rig. Subclasses build their state from it after calling this.
     */
    public void attach(SkeletonRig rig) {
        this.rig = rig;
    }
}
