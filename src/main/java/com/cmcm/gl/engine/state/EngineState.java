package com.cmcm.gl.engine.state;

/**
 * The engine's life-cycle state (1 once the engine is created), which nothing reads.
 */
public class EngineState {
    public void setState(int state) {
    }
}
