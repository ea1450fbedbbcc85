package com.cmcm.gl.engine.c3dengine.extension.physics.skeleton;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A part of a skeleton: its joints, in order around the part.
 */
public class SkeletonSegment {
    private final ArrayList<SkeletonJoint> joints;

    /**
     * Copies the joints into a list of its own. Their order defines the loop edges.
     */
    public SkeletonSegment(SkeletonJoint... joints) {
        this.joints = new ArrayList<SkeletonJoint>(Arrays.asList(joints));
    }

    public ArrayList<SkeletonJoint> getJoints() {
        return joints;
    }
}
