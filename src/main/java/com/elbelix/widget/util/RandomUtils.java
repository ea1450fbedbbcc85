package com.elbelix.widget.util;

import java.util.Random;

/**
 * Random numbers for the scene's widgets.
 */
public class RandomUtils {
    private static final Random random = new Random();

    /** A float between a and b, either of which may be the larger. */
    public static float randomBetween(float a, float b) {
        // nextFloat() is in [0, 1), so b itself is never returned. For example, (5, 1) gives
        // values in (1, 5].
        return a + (b - a) * random.nextFloat();
    }
}
