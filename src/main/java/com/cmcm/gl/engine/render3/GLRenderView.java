/*
 * Hosts the engine's OpenGL ES 2.0 surface and passes Android view events to the engine's view
 * root. Attaching to the window fills in the root's window token and detaching clears it. Size
 * changes become the root's window frame size, and touches go to the root GLView. The translucent
 * flag picks the pixel format at construction.
 */
package com.cmcm.gl.engine.render3;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cmcm.gl.log.Logger;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.BaseGLSurfaceView;
import com.cmcm.gl.view.GLView;

/**
 * GL surface view that forwards touch events to the root GLView of the renderer.
 */
public class GLRenderView extends BaseGLSurfaceView {

	GLEngine engine;
	/**
	 * True between surfaceCreated and surfaceDestroyed.
	 */
	private boolean surfaceReady = false;

	public GLRenderView(Context context, GLEngine engine, boolean translucent) {
		super(context);
		setEGLContextClientVersion(2);
		// With translucent set, the config has an alpha channel and the holder format is
		// translucent, so content behind the view can show through; otherwise the format is
		// RGB_565 with no alpha.
		if (translucent) {
			setConfig(8, 8, 8, 8, 16, 8);
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		} else {
			setConfig(5, 6, 5, 0, 16, 8);
			this.getHolder().setFormat(PixelFormat.RGB_565);
		}

		this.engine = engine;

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The token is set only when a current view exists and no token is set yet, so an existing
		// token is kept.
		if (engine.getCurrentView() != null
				&& engine.getViewRootImpl().getAttachInfo().mWindowToken == null) {
			engine.getViewRootImpl().getAttachInfo().mWindowToken = getWindowToken();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Cleared here whether or not attach set it.
		engine.getViewRootImpl().getAttachInfo().mWindowToken = null;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.engine.getViewRootImpl().onWinFrameSizeChange(w, h);
	}

	/**
	 * Static, so every instance shares one last touch position and it can be read without a
	 * reference to the view.
	 */
	static public float lastTouchX, lastTouchY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Recorded before dispatch, even when there is no root view to receive the event.
		lastTouchX = event.getX();
		lastTouchY = event.getY();

		GLView rootView = engine.getViewRootImpl().getView();
		if (rootView != null) {
			return rootView.dispatchTouchEvent(event);
		}

		return false;
	}
	
	public void surfaceCreated(SurfaceHolder holder)
	{
		Logger.d("GLRenderView", "surfaceCreated:" + holder);
		// Set before the superclass handles creation, so it is already true during that call.
		surfaceReady = true;
		super.surfaceCreated(holder);

	}
	
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		surfaceReady = false;
		Logger.d("GLRenderView", "surfaceDestroyed:" + holder);
		super.surfaceDestroyed(holder);
	}
}
