package com.cmcm.gl.engine.c3dengine.module.keyframe;

import java.util.ArrayList;

/**
 * A keyframe animation: its keyframes, spread evenly over its length in frames.
 */
public class Animation {
    public ArrayList<Keyframe> keyframes = new ArrayList<Keyframe>();
    /**
     * Length in frames. Keyframes are kept in file order.
     */
    public int length;
}
