package com.cmcm.gl.engine;

import com.cmcm.gl.engine.c3dengine.EngineCore;

/**
 * The engine core of a {@link GLEngine}: events queued for the GL thread ask the engine's
 * surface for the frame they run in.
 */
public class EngineInputDispatcher extends EngineCore {
	private final GLEngine engine;

	public EngineInputDispatcher(GLEngine engine) {
		this.engine = engine;
	}

	@Override
	protected void requestRender() {
		// queueEvent and afterFrame call this, so queued events get a frame even when the surface
		// renders only on request.
		engine.getGlSurface().requestFrame();
	}
}
