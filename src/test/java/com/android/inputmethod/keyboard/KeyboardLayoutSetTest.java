package com.android.inputmethod.keyboard;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.c.KeyboardLibrary;
import com.android.inputmethod.c.SubtypeUtils;

import org.robolectric.RuntimeEnvironment;

/** The keyboard tests' layout set. */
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
}
