package com.cmcm.gl.engine.c3dengine;

import android.opengl.Matrix;
import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.module.tween.Animator;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.gl.GLThread;
import com.cmcm.gl.engine.matrix.MatrixState;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The engine core: its frame clock, advanced once per rendered frame, the id of the GL thread,
 * and the current core instance, which runs the events queued for the GL thread before each frame
 * and then advances the running tweens and keyframe animators.
 */
public class EngineCore implements GLThread {
    /**
     * Static, so the clock and the GL thread id are shared by every core.
     */
    private static int frameIndex;
    private static long frameTime;
    private static long glThreadId;
    private static EngineCore current;

    private final ArrayList<Runnable> queuedEvents = new ArrayList<Runnable>();

    public EngineCore() {
        // The core constructed last becomes the current one, and current() no longer returns an
        // earlier core.
        current = this;
    }

    public static EngineCore current() {
        return current;
    }

    public static void setFrameIndex(int index) {
        frameIndex = index;
    }

    public static void setGlThreadId(long id) {
        glThreadId = id;
    }

    public static long getGlThreadId() {
        return glThreadId;
    }

    public static boolean isRenderThread() {
        // Until setGlThreadId is called the id is 0. No Java thread has that id, so this returns
        // false.
        return Thread.currentThread().getId() == glThreadId;
    }

    /** Queues an event to run on the GL thread before the next frame, and asks for that frame. */
    public void queueEvent(Runnable event) {
        synchronized (queuedEvents) {
            queuedEvents.add(event);
        }
        // Called outside the lock, after the event is already visible to beforeFrame.
        requestRender();
    }

    /** Asks the surface for a frame; the base core has none to ask. */
    protected void requestRender() {
    }

    public void beforeFrame() {
        Runnable[] events;
        synchronized (queuedEvents) {
            // The queue is copied and cleared under the lock, then run outside it. An event may
            // queue another event, which waits for the next frame.
            events = queuedEvents.toArray(new Runnable[0]);
            queuedEvents.clear();
        }
        for (Runnable event : events) {
            event.run();
        }
        // Events run before tweens and animators, so what an event changes is animated in that
        // same frame.
        TweenManager.update();
        Animator.updateAll();
    }

    /** Events queued while the frame was drawn get a frame of their own. */
    public void afterFrame() {
        synchronized (queuedEvents) {
            // Only the emptiness check holds the lock. An event queued after the check still asks
            // for its own frame through queueEvent.
            if (queuedEvents.isEmpty()) {
                return;
            }
        }
        requestRender();
    }

    /**
     * The surface has a new size: the screen metrics follow it, and the projection maps screen
     * pixels (x right, y up from the top edge, so y = -screenY) onto the surface.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        ScreenMetrics.setScreenSize(width, height);
        // Writes into MatrixState.modelMatrix. For example, a 1080×1920 surface maps x from 0 to
        // 1080, y from -1920 to 0, and depth from -1000 to 1000.
        Matrix.orthoM(MatrixState.modelMatrix, 0, 0, width, -height, 0, -1000, 1000);
    }

    public static void beginFrame() {
        // Every read during the frame sees the same time. uptimeMillis stops counting during deep
        // sleep.
        frameIndex++;
        frameTime = SystemClock.uptimeMillis();
    }

    public static int currentFrame() {
        return frameIndex;
    }

    /** The time of the current frame, in milliseconds. */
    public static long currentTime() {
        return frameTime;
    }
}
