package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.c.KeyboardLibrary;
import com.android.inputmethod.c.SubtypeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutSetTest {

    /** The layout set as the theme preview builds it: 400 x 200, voice key on, the rest off. */
    static KeyboardLayoutSet previewLayoutSet() {
        Context context = RuntimeEnvironment.getApplication();
        KeyboardLibrary.init(context);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.imeOptions = EditorInfo.IME_ACTION_GO;
        KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(context, editorInfo);
        builder.setKeyboardGeometry(400, 200);
        builder.setVoiceInputKeyEnabled(true);
        builder.setLanguageSwitchKeyEnabled(false);
        builder.setNumberRowEnabled(false);
        builder.setSubtype(SubtypeUtils.getCurrentSubtype());
        return builder.build();
    }

    private static void assertKey(Key key, String label, int x, int y, int width, int height) {
        assertEquals(label, key.getLabel());
        assertEquals(x, key.getX());
        assertEquals(y, key.getY());
        assertEquals(width, key.getWidth());
        assertEquals(height, key.getHeight());
    }

    @Test
    public void keysOfTheQwertyLayoutAreFoundByCodeAndPlacedByRowsAndOptions() {
        Keyboard keyboard = previewLayoutSet().getKeyboard(KeyboardLayoutSet.ELEMENT_ALPHABET);

        // four rows of 50 px: the number row is off
        assertKey(keyboard.getKey('q'), "q", 0, 0, 40, 50);
        assertKey(keyboard.getKey('p'), "p", 360, 0, 40, 50);
        assertKey(keyboard.getKey('a'), "a", 20, 50, 40, 50);
        assertKey(keyboard.getKey('z'), "z", 60, 100, 40, 50);
        assertNull(keyboard.getKey('1'));
        // bottom row: ?123 15%, voice 10%, space fills 50%, '.' 10%, enter 15% labelled by the action
        assertKey(keyboard.getKey(-7), "\uD83C\uDFA4", 60, 150, 40, 50);
        assertNull(keyboard.getKey(-10));
        assertKey(keyboard.getKey(-3), "?123", 0, 150, 60, 50);
        assertKey(keyboard.getKey(' '), "English", 100, 150, 200, 50);
        assertKey(keyboard.getKey('\n'), "Go", 340, 150, 60, 50);
    }

    @Test
    public void builtKeyboardsAreKeptUntilTheCacheIsCleared() {
        Keyboard first = previewLayoutSet().getKeyboard(KeyboardLayoutSet.ELEMENT_ALPHABET);
        assertSame(first, previewLayoutSet().getKeyboard(KeyboardLayoutSet.ELEMENT_ALPHABET));

        KeyboardLayoutSet.clearKeyboardCache();

        assertNotSame(first, previewLayoutSet().getKeyboard(KeyboardLayoutSet.ELEMENT_ALPHABET));
    }
}
