package com.cmcm.gl.engine.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Facts about the system UI around the app's window.
 */
public class SystemUiUtils {

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and the height is then 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
