/*
 * Feeds a press, a move and a release to ThemeEventDispatcher through ResourceEntry's static touch
 * state. It then checks what the touch target and the move listener receive over five update
 * calls. In the expected list, press and release are each reported once with the position current
 * at the time, and the one move carries the move position. Holds keep the press position rather
 * than the move position.
 */
package com.elbelix.scene;

import static org.junit.Assert.assertEquals;

import com.elbelix.scene.core.config.ResourceEntry;
import com.elbelix.scene.loader.AssetLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeEventDispatcherTest {

    @Test
    public void pressMoveAndReleaseReachTheListenersFrameByFrame() {
        final List<String> calls = new ArrayList<String>();
        ThemeEventDispatcher dispatcher =
                new ThemeEventDispatcher(new AssetLoader(RuntimeEnvironment.getApplication()));
        dispatcher.addTouchTarget(new ValueTarget() {
            // Each callback records its name and coordinates, so the final list shows both the
            // order and the values.
            public void onRelease(float x, float y) { calls.add("release " + x + "," + y); }
            public void onPress(float x, float y) { calls.add("press " + x + "," + y); }
            public void onHold(float x, float y) { calls.add("hold " + x + "," + y); }
        });
        dispatcher.addTouchMoveListener(new TouchMoveListener() {
            public void onTouchMove(float x, float y) { calls.add("move " + x + "," + y); }
        });

        // as KeyboardGlEffect.onTouchEvent writes ACTION_DOWN, MOVE and UP
        ResourceEntry.setHolding(true);
        ResourceEntry.setPosition(10, 20);
        dispatcher.update();
        // Only the move position changes here; the press position stays at (10, 20).
        ResourceEntry.setMovePosition(15, 25);
        dispatcher.update();
        dispatcher.update();
        // The holding flag is cleared and the release position is set before the next update.
        ResourceEntry.setHolding(false);
        ResourceEntry.setPosition(30, 40);
        dispatcher.update();
        // Five updates are expected to produce exactly five calls in all.
        dispatcher.update();

        assertEquals(Arrays.asList("press 10.0,20.0", "move 15.0,25.0", "hold 10.0,20.0", "hold 10.0,20.0",
                "release 30.0,40.0"), calls);
    }
}
