package com.cmcm.gl.engine.util;

/**
 * Byte counts shown in megabytes.
 */
public class ByteScale {

    public static float scale(int bytes) {
        // Uses binary megabytes: 1048576 bytes give 1.0 and 524288 give 0.5.
        return bytes / (1024f * 1024f);
    }
}
