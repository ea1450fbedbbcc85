/*
 * Keeps two flags beside GLSurfaceView's own life cycle: the surface callbacks record whether a
 * surface exists, onPause and onResume whether rendering is paused, and isRunning needs both. Each
 * override sets its flag before handing on to GLSurfaceView.
 */
package com.cmcm.gl.engine.c3dengine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * The engine's GL surface view: a GLSurfaceView that knows whether it can render now
 * (a surface exists and rendering is not paused).
 */
public class BaseGLSurfaceView extends GLSurfaceView {
    private boolean hasSurface;
    private boolean paused;

    public BaseGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * GLSurfaceView takes a config chooser only before setRenderer is called; the arguments are
     * the bit sizes of each colour channel, the depth buffer and the stencil buffer.
     */
    public void setConfig(int red, int green, int blue, int alpha, int depth, int stencil) {
        setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
    }

    /**
     * This only matters in the when-dirty render mode; in continuous mode frames come anyway.
     */
    public void requestFrame() {
        requestRender();
    }

    public boolean isRunning() {
        return hasSurface && !paused;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        super.surfaceDestroyed(holder);
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }
}
