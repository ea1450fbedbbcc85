package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.android.inputmethod.theme.ThemeManager;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.GLRenderer;
import com.cmcm.gl.engine.GlRecorder;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.engine.render3.GLRenderView;
import com.cmcm.gl.view.GLView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import cmcm.com.keyboard.themeapk.base.MainActivity;
import cmcm.com.keyboard.themeapk.base.R;

/**
 * Runs the real screen's keyboard with a test thread acting as the GL thread, while the GlRecorder
 * shadow records the draws and texture names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class ThemedKeyboardTest {
    /**
     * One thread, so every GL call of a test runs on the same thread.
     */
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();
    /**
     * These flags are volatile because the UI and GL threads both read and write them.
     */
    private volatile boolean drawing;
    private volatile boolean stopped;
    private Future<?> frames;
    private BaseKeyboardView keyboard;

    @After
    public void tearDown() {
        stopped = true;
        // shutdownNow interrupts the frame loop's sleep, and stopped ends the loop otherwise.
        glThread.shutdownNow();
        // the engine outlives the test: no GL thread is left for the next one's frames to wait for
        GLEngine.getInstance().getGlSurface().surfaceDestroyed(GLEngine.getInstance().getGlSurface().getHolder());
        EngineCore.setGlThreadId(0);
    }

    /** The UI thread is blocked in GLRenderer.waitForFrame, waiting for the GL thread's frame. */
    private static boolean waitingForFrame(Thread ui) {
        // Only a WAITING thread can be blocked in waitForFrame, so the stack walk is skipped while
        // the UI thread runs.
        if (ui.getState() != Thread.State.WAITING) {
            return false;
        }
        for (StackTraceElement element : ui.getStackTrace()) {
            if (element.getMethodName().equals("waitForFrame")) {
                return true;
            }
        }
        return false;
    }

    /** Plays GLSurfaceView's GL thread: the surface, then a frame each time the UI thread waits for one. */
    private void startGlThread() throws Exception {
        final GLRenderView surface = GLEngine.getInstance().getGlSurface();
        final GLRenderer renderer = GLEngine.getInstance().getRenderer();
        glThread.submit(() -> {
            // Creation and sizing finish on the GL thread, within ten seconds or get throws,
            // before the surface is reported created.
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        }).get(10, TimeUnit.SECONDS);
        surface.surfaceCreated(surface.getHolder());
        final Thread ui = Thread.currentThread();
        // The loop draws only while the UI thread waits in waitForFrame, so each requested frame
        // is drawn once.
        frames = glThread.submit(() -> {
            while (!stopped) {
                if (waitingForFrame(ui)) {
                    drawing = true;
                    renderer.onDrawFrame(null);
                    drawing = false;
                } else {
                    Thread.sleep(1);
                }
            }
            return null;
        });
    }

    /** Runs the UI thread until the GL thread has drawn a frame; what GL drew. */
    private List<String> drawFrame() throws Exception {
        GlRecorder.draws.clear();
        GlRecorder.textures.clear();
        int start = EngineCore.currentFrame();
        // a traversal of this frame, in place of any that an earlier test's looper dropped
        GLEngine.getInstance().getViewRootImpl().unscheduleTraversals();
        GLEngine.getInstance().getViewRootImpl().invalidate();
        while (EngineCore.currentFrame() == start) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The frame counter can move before onDrawFrame returns; waiting on drawing keeps the
        // draws from being read halfway through a frame.
        while (drawing && !frames.isDone()) {
            Thread.sleep(1);
        }
        if (frames.isDone()) {
            // get() rethrows what the frame loop threw, so a failure on the GL thread fails the
            // test.
            frames.get();
        }
        return new ArrayList<String>(GlRecorder.draws);
    }

    /** A finger on the GL surface at the key's centre, as the screen reports it. */
    private void touch(int action, Key key) {
        GLRenderView surface = GLEngine.getInstance().getGlSurface();
        int[] at = new int[2];
        surface.getLocationOnScreen(at);
        // The x and y are the key's centre in screen coordinates. For example, a key at x 40 and
        // width 36 gives x 58. Key y is counted from the keyboard view's top.
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + key.getX() + key.getWidth() / 2f,
                at[1] + keyboard.getTop() + key.getY() + key.getHeight() / 2f, 0);
        event.offsetLocation(-at[0], -at[1]);
        surface.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where the effect of the key is drawn, in the GL surface. */
    private String rect(Key key) {
        // Format "x,y WxH". The y is moved by the keyboard's top because effects are drawn in
        // surface coordinates.
        return key.getX() + "," + (keyboard.getTop() + key.getY()) + " " + key.getWidth() + "x" + key.getHeight();
    }

    /**
     * A frame, taps of the given keys held through it: the keys whose effect it drew, in the
     * press colour of theme/key_press.json or, marked ', faded out, and s for each draw of the
     * theme's scene, whose glow lights while a finger holds.
     */
    private String frame(Key... taps) throws Exception {
        for (Key key : taps) {
            touch(MotionEvent.ACTION_DOWN, key);
        }
        List<String> shown = new ArrayList<String>();
        for (String draw : drawFrame()) {
            // Only h and p are matched; draws for other keys are ignored.
            for (Key key : new Key[]{keyboard.getKeyboard().getKey('h'), keyboard.getKeyboard().getKey('p')}) {
                if (draw.equals(rect(key) + " #e3bbe3ff")) {
                    shown.add(key.getLabel());
                } else if (draw.equals(rect(key) + " #0078c8ff")) {
                    shown.add(key.getLabel() + "'");
                }
            }
            if (draw.startsWith("mesh")) {
                shown.add("s");
            }
        }
        for (Key key : taps) {
            touch(MotionEvent.ACTION_UP, key);
        }
        // Sorting makes the result independent of the order of draws within a frame.
        Collections.sort(shown);
        return String.join(" ", shown);
    }

    @Test
    public void eachPressDrawsItsEffectOverItsKeyForTheFramesOfItsKeyframes() throws Exception {
        // the theme that an earlier test left loaded goes, as the screen's onDestroy lets it go
        ThemeManager.getInstance().release();
        Robolectric.buildActivity(MainActivity.class).setup();
        startGlThread();
        GLView root = GLEngine.getInstance().getCurrentView();
        keyboard = (BaseKeyboardView) root.findViewById(R.id.keyboard_view);
        GLView strip = root.findViewById(R.id.suggestion_strip_view_group);
        GLView effect = root.findViewById(R.id.bg_view);
        Key h = keyboard.getKeyboard().getKey('h');
        Key p = keyboard.getKeyboard().getKey('p');

        // below the strip, the effect view shows the theme's background over its whole size
        assertEquals(strip.getTop() + strip.getHeight(), keyboard.getTop());
        assertEquals(keyboard.getTop(), effect.getTop());
        // The background is one texture draw covering the effect view from its top.
        assertTrue(drawFrame().contains("0," + effect.getTop() + " " + effect.getWidth() + "x" + effect.getHeight() + " texture"));

        // h, p on the top row, then h again before its effect ends, which starts it over
        List<String> frames = new ArrayList<String>();
        frames.add(frame(h));
        frames.add(frame());
        frames.add(frame());
        frames.add(frame(p));
        frames.add(frame());
        frames.add(frame(h));
        for (int i = 0; i < 13; i++) {
            frames.add(frame());
        }
        // Each effect shows from the frame after its tap for 12 frames, 8 in the press colour and
        // then 4 faded. p, tapped in frame 4, shows in frames 5 to 16. h, tapped again in frame 6,
        // starts over and lasts to frame 18. s appears only in frames a tap holds.
        assertEquals(List.of("s", "h", "h", "h s", "h p", "h p s", "h p", "h p", "h p", "h p", "h p", "h p",
                "h p'", "h p'", "h' p'", "h' p'", "h'", "h'", ""), frames);
    }

    @Test
    public void aNewSurfaceDrawsWithTexturesOfItsOwnContext() throws Exception {
        ThemeManager.getInstance().release();
        Robolectric.buildActivity(MainActivity.class).setup();
        startGlThread();
        drawFrame();
        List<Integer> old = new ArrayList<Integer>(GlRecorder.textures);

        // the GL thread starts over in a new EGL context, where the old texture names mean nothing
        stopped = true;
        // Waits for the old loop to end, so two loops never watch the UI thread at once.
        frames.get();
        stopped = false;
        startGlThread();
        drawFrame();
        assertFalse(GlRecorder.textures.isEmpty());
        assertTrue(Collections.disjoint(old, GlRecorder.textures));
    }
}
