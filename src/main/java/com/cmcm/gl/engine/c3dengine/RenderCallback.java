package com.cmcm.gl.engine.c3dengine;

import android.opengl.GLSurfaceView;

/**
 * The renderer of a {@link BaseGLSurfaceView}: its callbacks run on the GL thread.
 */
public interface RenderCallback extends GLSurfaceView.Renderer {
}
