package com.cmcm.gl.engine.state;

/**
 * The engine's life-cycle state (1 once the engine is created).
 */
public class EngineState {
    private int state;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
