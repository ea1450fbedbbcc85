package com.cmcm.gl.engine.c3dengine.module.keyframe;

import com.cmcm.gl.engine.types.Color2;

/**
 * A keyframe: the colour blended toward and how far (time, 0..1). A time of -1 marks a mode
 * frame, which only sets relative mode from {@code color.relative}.
 */
public class Keyframe {
    /**
     * Not checked here: the parser stores whatever the file gives.
     */
    public float time;
    public Color2 color = new Color2();
}
