/*
 * Drives frames through a handshake between the thread that calls draw and the GL thread. The
 * constructor initializes the static managers and creates the root node. draw records the view
 * tree's display list into that node and then, once a GL thread id is bound, blocks in
 * waitForFrame until the GL thread has taken the frame. onDrawFrame renders only when a request is
 * pending; renderFrame syncs the root node, releases the waiting thread and then replays the
 * display list. The surface callbacks bind the GL thread id, set the fixed GL state and resize the
 * caches, while most HardwareRenderer hooks are left empty.
 */
package com.cmcm.gl.engine;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.cmcm.gl.log.Logger;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.engine.c3dengine.RenderCallback;
import com.cmcm.gl.engine.c3dengine.SurfaceCallback;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.cache.CacheManager;
import com.cmcm.gl.engine.clip.RenderNode;
import com.cmcm.gl.engine.drawcache.DrawCacheInit;
import com.cmcm.gl.engine.framebuffer.FrameBufferCache;
import com.cmcm.gl.engine.glutil.GLResources;
import com.cmcm.gl.engine.glutil.check.GLErrorChecker;
import com.cmcm.gl.engine.lifecycle.ResourceRegistry;
import com.cmcm.gl.engine.matrix.MatrixState;
import com.cmcm.gl.engine.mesh.Primitives;
import com.cmcm.gl.engine.render3.NodeContext;
import com.cmcm.gl.engine.setup.EngineSetup;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.HardwareCanvas;
import com.cmcm.gl.view.HardwareRenderer;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that initialises the engine's managers and draws the view tree
 * on the GL thread.
 */
public class GLRenderer extends HardwareRenderer implements RenderCallback, SurfaceCallback {

	private CacheManager cacheManager;
	private GLEngine engine;

	/**
	 * These are set in onSurfaceChanged and used for the viewport.
	 */
	private static int viewWidth;
	private static int viewHeight;

	public GLRenderer(Context context, GLEngine engine) {
		Logger.log("GLRenderer", "Created");
		this.engine = engine;
		initManagers();
		cacheManager = new CacheManager();
		createRootNode();
		// A thread id of 0 means no GL thread is bound yet. Until onSurfaceCreated or
		// onSurfaceChanged binds one, draw only records and neither updates the overlay nor waits
		// for a frame.
		EngineCore.setFrameIndex(0);
		EngineCore.setGlThreadId(0L);
	}

	private void initManagers() {
		ResourceRegistry.init();
		RenderNode.initStack();

		DrawCacheInit.initAll();
		GLResources.init();

		MatrixState.init();
		Primitives.init();

		FrameBufferCache.init();

		EngineSetup.prepare();
	}

	@Override
	protected void buildLayer(NodeContext node) {

	}

	@Override
	protected void destroy() {
	}

	@Override
	protected void destroyHardwareResources(GLView view) {
	}

	@Override
	protected void detachSurfaceTexture(long layer) {
	}

	/**
	 * This starts at 0, so the first updateFps call sees a huge delta and reports about 0 fps;
	 * that call only opens the first one-second window.
	 */
	private long lastFpsTime;
	private static float currentFps = 0;
	private static int roundedFps = 0;
	/**
	 * frameLock guards frameRequested, the flag that the drawing thread sets and the GL thread
	 * clears in renderFrame.
	 */
	private Object frameLock = new Object();
	private long frameCounter = 0;
	private boolean frameRequested = false;
	private static int drawCount = 0;

	@Override
	protected void draw(GLView view, GLView.AttachInfo attachInfo,
			HardwareDrawCallbacks callbacks) {
		drawCount++;

		GLPerformanceCounter.markUiStart();
		attachInfo.mDrawingTime = System.currentTimeMillis();

		final NodeContext displayNode = view.updateViewTreeDisplayList();

		// Recording uses the full screen size from ScreenMetrics. The finally block closes the
		// recording even if a callback throws, so rootNode is never left mid-recording.
		HardwareCanvas canvas = rootNode.beginRecording(view,
				ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		try {
			int saveCount = canvas.save();
			callbacks.onHardwarePreDraw(canvas);
			canvas.drawRenderNode(displayNode);
			callbacks.onHardwarePostDraw(canvas);
			canvas.restoreToCount(saveCount);
		} finally {
			rootNode.endRecording(canvas);
		}

		// If the surface is not running, pending traversals are cancelled instead of blocking on a
		// frame the GL thread would never render.
		if (EngineCore.getGlThreadId() != 0) {
			GLPerformanceCounter.updateOverlayText();
			if (!engine.getGlSurface().isRunning()) {
				engine.getViewRootImpl().unscheduleTraversals();
			} else {
				waitForFrame();
			}
		}
	}

	private void updateFps() {
		frameCounter++;
		long currentTime = System.currentTimeMillis();
		long deltaTime = currentTime - lastFpsTime;
		// For example, 45 frames over 1500 ms gives 45 / 1.5 = 30 fps, and then the window and the
		// frame count restart.
		if (deltaTime >= 1000) {
			currentFps = ((float) frameCounter) / ((float) deltaTime / 1000f);
			roundedFps = Math.round(currentFps);
			if (GLPerformanceCounter.isEnabled()) {
				Log.w("GLRenderer", "FPS: " + roundedFps);
			}
			lastFpsTime = currentTime;
			frameCounter = 0;
		}
	}

	@Override
	protected void dumpGfxInfo(PrintWriter pw,
			FileDescriptor fd) {
	}

	@Override
	protected void fence() {
	}

	@Override
	protected int getHeight() {
		return ScreenMetrics.screenHeight;
	}

	@Override
	protected int getWidth() {
		return ScreenMetrics.screenWidth;
	}

	@Override
	protected void invalidate(Surface surface) {
	}

	@Override
	protected void invalidateRoot() {
	}

	@Override
	protected boolean loadSystemProperties() {
		return false;
	}

	@Override
	protected void notifyFramePending() {
	}

	@Override
	protected boolean pauseSurface(Surface surface) {
		return false;
	}

	@Override
	protected void setOpaque(boolean opaque) {
	}

	@Override
	protected void setup(int width, int height, Rect surfaceInsets) {
	}

	@Override
	protected void setName(String name) {
	}

	@Override
	protected void stopDrawing() {
	}

	@Override
	protected void updateSurface(Surface surface)
			throws Surface.OutOfResourcesException {
	}

	@Override
	protected boolean initialize(Surface surface)
			throws Surface.OutOfResourcesException {
		return false;
	}

	@Override
	public CacheManager getCacheManager() {
		return cacheManager;
	}

	private void requestFrame() {
		engine.requestFrame();
	}

	// blocks the calling thread until the GL thread has rendered the requested frame
	private void waitForFrame() {
		// The flag is set and the frame requested while holding the lock, so onDrawFrame cannot
		// check the flag in between. The loop re-checks the flag after each wakeup. The call
		// returns once renderFrame clears the flag, which happens after sync and before the
		// display list is drawn. If the thread is interrupted, it returns early and the flag stays
		// true.
		if (engine.getGlSurface().isRunning()) {
			synchronized (frameLock) {
				try {
					frameRequested = true;
					requestFrame();
					while (frameRequested) {
						frameLock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Frames the GL thread draws with no pending request render nothing; they invalidate the
		// view root and return. The lock is held only for this check, and renderFrame runs outside
		// it.
		synchronized (frameLock) {
			if (!frameRequested) {
				engine.getViewRootImpl().invalidate();
				return;
			}
		}
		renderFrame();
	}

	private void renderFrame() {
		EngineCore.beginFrame();
		GLPerformanceCounter.flush();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLErrorChecker.checkError("GLRenderer");
		updateFps();
		// Per-frame state is released and the render node globals are rebuilt before the
		// dispatcher's beforeFrame hook runs.
		ResourceRegistry.releaseAll();
		RenderNode.resetGlobals();
		RenderNode.createNode();
		GLErrorChecker.checkError("GLRenderer");

		engine.getDispatcher();
		EngineCore.current().beforeFrame();
		GLErrorChecker.checkError("GLRenderer");

		// The waiting thread is released only after this sync, so the next draw cannot record into
		// rootNode while it is being synced.
		rootNode.sync();
		GLErrorChecker.checkError("GLRenderer");

		RenderNode renderContext = RenderNode.obtain();
		RenderNode.flushActive();

		synchronized (frameLock) {
			frameRequested = false;
			frameLock.notifyAll();
		}

		GLPerformanceCounter.markGlStart();

		renderContext.activate();

		GLErrorChecker.checkError("GLRenderer");

		// The display list is null until something has been recorded into the root node.
		if (rootNode.getDisplayList() != null) {
			rootNode.getDisplayList().draw();
		}
		GLErrorChecker.checkError("GLRenderer");
		renderContext.finish();

		GLPerformanceCounter.drawOverlay();

		GLErrorChecker.checkError("GLRenderer");
		engine.getDispatcher();
		EngineCore.current().afterFrame();
		GLErrorChecker.checkError("GLRenderer");
	}

	public static int getRoundedFps() {
		return roundedFps;
	}

	private void bindGlThread() {
		long glThreadId = Thread.currentThread().getId();
		EngineCore.setGlThreadId(glThreadId);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Logger.log("GLRenderer", "onSurfaceChanged width:" + width
				+ "   height:" + height);
		bindGlThread();
		viewWidth = width;
		viewHeight = height;
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		// A change to the same size only resets the viewport and clears the screen; the
		// dispatcher, cache manager and frame buffer cache are told only about a new size.
		if (ScreenMetrics.screenWidth != width
				|| ScreenMetrics.screenHeight != height) {
			EngineCore dispatcher = engine.getDispatcher();
			dispatcher.onSurfaceChanged(gl, width, height);
			cacheManager.setSize(width, height);
			FrameBufferCache.setMaxSize(width, height);
		}
		GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Called from the constructor and from GLEngine.detachView; it replaces the root node so the
	 * next draw records into a new one.
	 */
	public void createRootNode() {
		rootNode = NodeContext.create("rootNode", null);
		rootNode.setAutoRelease(false);
	}

	private NodeContext rootNode;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Logger.log("GLRenderer", "onSurfaceCreated");
		bindGlThread();

		// Depth and culling parameters are only configured here; they take effect where
		// GL_DEPTH_TEST and GL_CULL_FACE are enabled. The blend function ONE, ONE_MINUS_SRC_ALPHA
		// is the premultiplied-alpha form.
		GLES20.glClearDepthf(1.0f);
		GLES20.glDepthFunc(GLES20.GL_LESS);
		GLES20.glDepthRangef(0, 1);
		GLES20.glDepthMask(true);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glFrontFace(GLES20.GL_CCW);
		GLES20.glCullFace(GLES20.GL_BACK);

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// A new surface means a new GL context, so the registry's context state is reset and the
		// view root is invalidated to draw again.
		ResourceRegistry.resetContext();
		engine.onDestroy();
		engine.getViewRootImpl().invalidate();

	}
}
