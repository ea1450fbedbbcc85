package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.widget.GLRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cmcm.com.keyboard.themeapk.base.R;

@RunWith(RobolectricTestRunner.class)
public class BaseKeyboardViewTest {
    private final List<String> events = new ArrayList<String>();
    private BaseKeyboardView view;
    private Keyboard keyboard;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        GLEngine.initialize(context, false);
        GLView root = LayoutInflater.from(context).inflate(R.layout.virtual_keyboard, new GLRelativeLayout(context));
        view = (BaseKeyboardView) root.findViewById(R.id.keyboard_view);
        keyboard = KeyboardLayoutSetTest.previewLayoutSet().getKeyboard(KeyboardLayoutSet.ELEMENT_ALPHABET);
        view.setKeyboard(keyboard);
        view.setKeyboardActionListener(new KeyboardActionListener() {
            @Override
            public void onPressKey(int code) {
                events.add("press " + (char) code);
            }

            @Override
            public void onCodeInput(int code, int x, int y) {
                events.add("input " + (char) code + " at " + x + "," + y);
            }

            @Override
            public void onReleaseKey(int code) {
                events.add("release " + (char) code);
            }
        });
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, Key key) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                key.getX() + 1, key.getY() + 1, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void simulatedPressTapsTheKeyAtItsCentreAfterTheDelay() {
        view.simulateKeyPress(keyboard.getKey('h'), 1000);

        idle(999);
        assertEquals(List.of(), events);
        idle(1);
        assertEquals(List.of("press h"), events);
        idle(BaseKeyboardView.SIMULATED_PRESS_MS);
        // h: 5% + 5 keys of 10% of 400 px, second row of 50 px
        assertEquals(List.of("press h", "input h at 240,75", "release h"), events);
    }

    @Test
    public void releaseCancelsPendingSimulatedPresses() {
        view.simulateKeyPress(keyboard.getKey('h'), 1000);
        view.release();

        idle(2000);
        assertEquals(List.of(), events);
    }

    @Test
    public void slideTakesThePressToTheNextKeyUnlessItIsAGesture() {
        touch(MotionEvent.ACTION_DOWN, keyboard.getKey('a'));
        touch(MotionEvent.ACTION_MOVE, keyboard.getKey('s'));
        touch(MotionEvent.ACTION_UP, keyboard.getKey('s'));
        assertEquals(List.of("press a", "release a", "press s", "input s at 61,51", "release s"), events);

        events.clear();
        view.setGestureHandlingEnabledByUser(true, true, true);
        touch(MotionEvent.ACTION_DOWN, keyboard.getKey('a'));
        touch(MotionEvent.ACTION_MOVE, keyboard.getKey('s'));
        touch(MotionEvent.ACTION_UP, keyboard.getKey('d'));
        assertEquals(List.of("press a", "release a"), events);
    }
}
