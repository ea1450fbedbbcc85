/*
 * Keeps one engine instance that owns the GL surface view, its renderer, the GL view root and an
 * input dispatcher, and hosts the surface inside plain Android FrameLayouts. initialize builds the
 * instance on first use; a later call with the same legacy flag only rebuilds the host layout, and
 * a call with a different flag returns null. setContentView wraps a GLView in a content frame and
 * hands that frame to the view root. detachView undoes this only for the current view: it tears
 * down the layouts and gives the renderer a fresh root node.
 */
package com.cmcm.gl.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.engine.log.Logger;
import com.cmcm.gl.engine.render3.GLRenderView;
import com.cmcm.gl.engine.resource.ResourceManager;
import com.cmcm.gl.engine.state.EngineState;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewRootImpl;
import com.cmcm.gl.widget.GLFrameLayout;

public class GLEngine {
	private EngineState engineState;
	private ResourceManager resourceManager;

	private EngineInputDispatcher dispatcher;

	/*
	 * Ownership of the surface.
	 */
	private GLRenderView glSurface;

	private GLViewRootImpl viewRootImpl;
	private boolean legacyMode;
	private Logger stateListener;

	private FrameLayout rootLayout;
	private Context context;
	private ViewGroup rootContainer;
	private GLRenderer renderer;
	private static GLEngine instance;

	private boolean ready = false;
	private static int layoutCount = 0;
	private GLView currentView;
	private GLFrameLayout contentLayout;

	private GLEngine(Context context, boolean legacyRenderer) {
		// The static field is set before the members below are built, so getInstance already
		// returns this object while the constructor is still running.
		instance = this;
		this.context = context;

		engineState = new EngineState();
		engineState.setState(1);

		legacyMode = legacyRenderer;

		glSurface = new GLRenderView(context, this, legacyRenderer);
		renderer = new GLRenderer(context, this);

		glSurface.setRenderer(renderer);
		// In this mode the GL thread draws only when a frame is requested, which is what
		// requestFrame and the renderer's frame handshake rely on.
		glSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);


		viewRootImpl = new GLViewRootImpl(context, null, renderer, glSurface);
		dispatcher = new EngineInputDispatcher(this);

		// This must run after glSurface exists, because it adds the surface to the new root
		// layout.
		resetLayout();

		resourceManager = new ResourceManager();
	}

	private void resetLayout() {

		ViewGroup parent = null;

		// getParent returns a ViewParent; if the cast fails, the exception is swallowed, parent
		// stays null and the detach step is skipped.
		try {
			parent = (ViewGroup) glSurface.getParent();
		} catch (Exception e) {

		}
		if (null != parent) {
			parent.removeView(glSurface);
			parent.removeAllViews();
		}

		rootLayout = new FrameLayout(context);

		currentView = null;

		rootContainer = new FrameLayout(context);
		rootContainer.setVisibility(View.GONE);
		// The hidden container gets fixed bounds of 4000 by 400 directly, without going through a
		// layout pass.
		rootContainer.layout(0, 0, 4000, 400);


		rootLayout.addView(rootContainer);
		rootLayout.addView(glSurface);

		layoutCount++;

	}

	public static GLEngine getInstance() {
		return instance;
	}

	public static GLEngine initialize(Context context, boolean legacyRenderer) {
		if (instance == null) {
			instance = new GLEngine(context, legacyRenderer);
		} else {

			// A mismatched flag leaves the existing instance untouched and reports failure with
			// null; a matching flag rebuilds the layout around the same surface and renderer.
			if (instance.isLegacyMode() != legacyRenderer) {
				return null;
			}
			instance.resetLayout();
		}
		return instance;
	}

	public ViewGroup getRootContainer() {
		return rootContainer;
	}

	public Logger getStateListener() {
		return stateListener;
	}

	public void requestFrame() {
		glSurface.requestFrame();
	}

	public GLViewRootImpl getViewRootImpl() {
		return viewRootImpl;
	}

	public Context getContext() {
		return context;
	}

	public void onDestroy() {
	}

	public void detachView(GLView v) {
		// Views other than the current one are ignored. Afterwards getRootLayout and
		// getRootContainer return null until initialize runs resetLayout again.
		if (v == currentView) {
			ViewGroup parent = (ViewGroup) glSurface.getParent();
			if (parent != null) {
				parent.removeView(glSurface);
				parent.removeAllViews();
			}
			viewRootImpl.dispatchDetachedFromWindow();
			if (contentLayout != null) {
				contentLayout.removeAllViews();
			}
			contentLayout = null;
			currentView = null;
			rootLayout = null;
			rootContainer = null;
			// The renderer gets a new root node, so the next draw records into a fresh node rather
			// than the detached tree's one.
			renderer.createRootNode();
		}
	}

	public GLRenderView getGlSurface() {
		return glSurface;
	}

	public boolean isLegacyMode() {
		return legacyMode;
	}

	public GLRenderer getRenderer() {
		return renderer;
	}

	public EngineCore getDispatcher() {
		return dispatcher;
	}

	public void setDebugMode(int keyCode) {
		GLPerformanceCounter.toggleDebugMode(keyCode);
	}

	public void setContentView(GLView view) {
		currentView = view;

		// The previous tree is detached before the new content frame replaces it in the view root.
		viewRootImpl.dispatchDetachedFromWindow();
		contentLayout = new GLFrameLayout(context);
		contentLayout.setId(android.R.id.content);
		contentLayout.addView(view);
		viewRootImpl.setView(contentLayout, null, null);
		view.invalidate();
	}

	public FrameLayout getRootLayout() {
		return rootLayout;
	}

	public GLView getCurrentView() {
		return currentView;
	}
}
