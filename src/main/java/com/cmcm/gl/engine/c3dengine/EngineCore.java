package com.cmcm.gl.engine.c3dengine;

import android.os.SystemClock;

/**
 * The engine core: its frame clock, advanced once per rendered frame.
 */
public class EngineCore {
    private static int frameIndex;
    private static long frameTime;

    public static void beginFrame() {
        frameIndex++;
        frameTime = SystemClock.uptimeMillis();
    }

    public static int currentFrame() {
        return frameIndex;
    }

    /** The time of the current frame, in milliseconds. */
    public static long currentTime() {
        return frameTime;
    }
}
