/*
 * Checks that release() drops a simulated key press that a BaseKeyboardView has scheduled, before
 * it fires. The view is inflated from the virtual_keyboard layout and given an alphabet keyboard
 * and a listener that records every press, input and release. The main looper is then run well
 * past the press's time, and the listener must have received nothing.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.KeyboardLibrary;
import com.android.inputmethod.latin.SubtypeUtils;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.widget.GLRelativeLayout;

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

    @Test
    public void releaseCancelsPendingSimulatedPresses() {
        Context context = RuntimeEnvironment.getApplication();
        // The GL engine is initialized before the GL views are inflated through its LayoutInflater
        // into a GLRelativeLayout.
        GLEngine.initialize(context, false);
        BaseKeyboardView view = (BaseKeyboardView) LayoutInflater.from(context)
                .inflate(R.layout.virtual_keyboard, new GLRelativeLayout(context)).findViewById(R.id.keyboard_view);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.imeOptions = EditorInfo.IME_ACTION_GO;
        KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(context, editorInfo);
        // Builds a 400 by 200 keyboard; KeyboardLibrary.init runs before the current subtype is
        // read for the layout.
        builder.setKeyboardGeometry(400, 200);
        KeyboardLibrary.init(context);
        builder.setSubtype(SubtypeUtils.getCurrentSubtype());
        Keyboard keyboard = builder.build().getKeyboard(KeyboardLayoutSet.ELEMENT_ALPHABET);
        view.setKeyboard(keyboard);
        final List<String> events = new ArrayList<String>();
        view.setKeyboardActionListener(new KeyboardActionListener() {
            @Override
            public void onPressKey(int code) {
                events.add("press " + (char) code);
            }

            @Override
            public void onCodeInput(int code, int x, int y) {
                events.add("input " + (char) code);
            }

            @Override
            public void onReleaseKey(int code) {
                events.add("release " + (char) code);
            }
        });

        // The press of h is scheduled with 1000, which falls inside the 2000 ms of looper time
        // advanced below.
        view.simulateKeyPress(keyboard.getKey('h'), 1000);
        view.release();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // No event at all: no press, input or release reached the listener.
        assertEquals(List.of(), events);
    }
}
