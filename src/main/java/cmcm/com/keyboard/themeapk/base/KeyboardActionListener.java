package cmcm.com.keyboard.themeapk.base;

/**
 * The preview keyboard's listener: the preview types into no editor, so its keys input nothing;
 * the keyboard view itself shows each press and hands it to the theme's GL effect.
 */
class KeyboardActionListener implements com.android.inputmethod.keyboard.KeyboardActionListener {
    /**
     * The activity is not kept. Every callback is empty, so a press, input or release has no
     * effect here.
     */
    KeyboardActionListener(ThemeApplyActivity activity) {
    }

    @Override
    public void onPressKey(int code) {
    }

    @Override
    public void onCodeInput(int code, int x, int y) {
    }

    @Override
    public void onReleaseKey(int code) {
    }
}
