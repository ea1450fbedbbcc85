package com.cmcm.gl.engine.c3dengine.extension.physics.skeleton;

import java.util.ArrayList;

/**
 * A skeleton: its segments (loops of joints) and every joint they use, each listed once.
 */
public class SkeletonRig {
    private final ArrayList<SkeletonJoint> joints = new ArrayList<SkeletonJoint>();
    private final ArrayList<SkeletonSegment> segments = new ArrayList<SkeletonSegment>();

    /**
     * A joint shared by several segments is listed once, so it gets one particle. Joints are
     * compared by identity, and the list keeps the order they were first seen.
     */
    public void addSegment(SkeletonSegment segment) {
        segments.add(segment);
        for (SkeletonJoint joint : segment.getJoints()) {
            if (!joints.contains(joint)) {
                joints.add(joint);
            }
        }
    }

    /**
     * This is the live list, and particles are made in its order.
     */
    public ArrayList<SkeletonJoint> getJoints() {
        return joints;
    }

    public ArrayList<SkeletonSegment> getSegments() {
        return segments;
    }
}
