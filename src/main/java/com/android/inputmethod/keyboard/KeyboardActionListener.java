package com.android.inputmethod.keyboard;

/**
 * What a {@link BaseKeyboardView} tells about its keys: a key is pressed, a key input its code
 * (on release of a tap), a key is released.
 */
public interface KeyboardActionListener {
    void onPressKey(int code);

    /**
     * Comes only on release of a tap, so a press and release can come without it.
     */
    void onCodeInput(int code, int x, int y);

    void onReleaseKey(int code);
}
