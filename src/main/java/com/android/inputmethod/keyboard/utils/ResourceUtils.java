package com.android.inputmethod.keyboard.utils;

import android.content.res.Resources;

import cmcm.com.keyboard.themeapk.base.R;

/**
 * The default keyboard size: as wide as the display, as high as the
 * config_default_keyboard_height dimension.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getDefaultKeyboardWidth(Resources res) {
        // The full display width in pixels, which follows the current orientation.
        return res.getDisplayMetrics().widthPixels;
    }

    public static int getDefaultKeyboardHeight(Resources res) {
        // Rounded to whole pixels, and at least one pixel for a nonzero size.
        return res.getDimensionPixelSize(R.dimen.config_default_keyboard_height);
    }
}
