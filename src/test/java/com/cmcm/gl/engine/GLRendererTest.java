package com.cmcm.gl.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.engine.render.RenderBase;
import com.cmcm.gl.engine.render3.NodeContext;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GLRendererTest {

    /** The UI thread is blocked in GLRenderer.waitForFrame, waiting for the GL thread's frame. */
    public static boolean waitingForFrame(Thread ui) {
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

    @Test
    public void contentViewIsLaidOutRecordedAndDrawnInAGlFrame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final GLEngine engine = GLEngine.initialize(context, false);
        final GLRenderer renderer = engine.getRenderer();
        // the GL callbacks run on a thread of their own, as GLSurfaceView's GL thread
        ExecutorService glThread = Executors.newSingleThreadExecutor();
        try {
            glThread.submit(() -> {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, 480, 800);
            }).get(10, TimeUnit.SECONDS);
            engine.getGlSurface().surfaceCreated(engine.getGlSurface().getHolder());
            FrameLayout window = engine.getRootLayout();
            window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 480, 800);

            GLRelativeLayout content = new GLRelativeLayout(context);
            GLView box = new GLView(context);
            box.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
            box.setBackgroundColor(Color.RED);
            final int[] laidOut = new int[4];
            box.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                laidOut[0] = l;
                laidOut[1] = t;
                laidOut[2] = r;
                laidOut[3] = b;
            });
            content.addView(box);
            engine.setContentView(content);

            final Thread ui = Thread.currentThread();
            Future<?> frame = glThread.submit(() -> {
                int start = EngineCore.currentFrame();
                while (EngineCore.currentFrame() == start) {
                    if (waitingForFrame(ui)) {
                        renderer.onDrawFrame(null);
                    } else {
                        Thread.sleep(1);
                    }
                }
                return null;
            });
            // the traversal lays out and records the tree, then waits until the GL thread drew it
            shadowOf(Looper.getMainLooper()).idle();
            frame.get(10, TimeUnit.SECONDS);

            assertArrayEquals(new int[]{0, 0, 200, 100}, laidOut);
            NodeContext boxNode = box.updateViewTreeDisplayList();
            RenderBase background = (RenderBase) boxNode.getDisplayList().get(0).sprite;
            assertEquals(255, background.tempList.red);
            assertEquals(0, background.tempList.green);
            assertTrue(background.inView);
            assertEquals(new RectF(0, 0, 200, 100), background.screenBounds);
        } finally {
            glThread.shutdownNow();
            // the engine outlives the test: no GL thread is left for the next one's frames to wait for
            engine.getGlSurface().surfaceDestroyed(engine.getGlSurface().getHolder());
            EngineCore.setGlThreadId(0);
        }
    }
}
