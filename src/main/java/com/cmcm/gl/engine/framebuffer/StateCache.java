package com.cmcm.gl.engine.framebuffer;

/**
 * GL binding state kept across frames; it is forgotten when the EGL context is lost.
 */
public class StateCache {
    private int contextResets;

    public void reset() {
        // Counts context losses; describe reports the count.
        contextResets++;
    }

    public String describe() {
        return "  state cache resets:" + contextResets + " \n";
    }
}
