package com.android.inputmethod.latin;

import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * The subtype keyboards are built for: the locale the library's context is configured with,
 * typed on the qwerty keyboard layout set.
 */
public final class SubtypeUtils {
    /** The extra value key of a subtype naming its keyboard layout set. */
    public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
    private static final String DEFAULT_LAYOUT_SET = "qwerty";

    private SubtypeUtils() {
    }

    public static InputMethodSubtype getCurrentSubtype() {
        // Needs init first, because the context is null before it and after release. Only the
        // first configured locale is used, and getLocales needs API 24.
        Locale locale = KeyboardLibrary.getInstance().getContext().getResources()
                .getConfiguration().getLocales().get(0);
        // The extra value is always KeyboardLayoutSet=qwerty, whatever the locale.
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale.toString())
                .setSubtypeMode("keyboard")
                .setSubtypeExtraValue(KEYBOARD_LAYOUT_SET + "=" + DEFAULT_LAYOUT_SET)
                .build();
    }
}
