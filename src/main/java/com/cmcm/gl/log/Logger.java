/*
 * Writes engine messages to logcat: log at info level, d at debug level, and the one-argument log
 * under the GLEngine tag.
 */
package com.cmcm.gl.log;

import android.util.Log;

/**
 * The engine's static tagged debug log.
 */
public class Logger {
    private static final String TAG = "GLEngine";

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }
}
