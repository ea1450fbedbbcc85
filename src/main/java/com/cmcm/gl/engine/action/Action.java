package com.cmcm.gl.engine.action;

/**
 * A step that a clip node runs when it is flushed: {@link #prepare()} when the node is taken up
 * for a frame, then {@link #execute()} and {@link #afterExecute()}. A renderable queued as an
 * action (a sprite cut by its viewport) has no step of its own.
 */
public interface Action {
    /**
     * Every step defaults to doing nothing, so an action overrides only the steps it needs.
     */
    default void prepare() {
    }

    default void execute() {
    }

    default void afterExecute() {
    }
}
