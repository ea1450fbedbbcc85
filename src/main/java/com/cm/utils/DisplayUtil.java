package com.cm.utils;

import android.content.res.Resources;

/**
 * Display unit conversions at the device's density.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dpToPx(float dp) {
        // Uses the system density, rounded to the nearest pixel. For example, 10 dp at density
        // 2.625 is 26.25, so 26 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
