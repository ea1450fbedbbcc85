/*
 * Checks AngleMath.nextAngle through call(). The result equals value modulo 360 and lies within
 * half a turn of origin.
 */
package com.lorvono.effects.script;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theme_engine.script.CommandParser.ParameterObject;

@RunWith(RobolectricTestRunner.class)
public class AngleMathTest {

    private static float next(float origin, float value) {
        return new AngleMath().call("nextAngle", new ParameterObject(origin), new ParameterObject(value)).mFValue;
    }

    @Test
    public void nextAngleTurnsAtMostHalfARoundFromTheOrigin() {
        // 10 next to 350 becomes 370, 20 degrees on.
        assertEquals(370, next(350, 10), 0);
        assertEquals(-10, next(10, 350), 0);
        assertEquals(90, next(0, 90), 0);
        // Exactly half a turn away goes the negative way.
        assertEquals(-180, next(0, 180), 0);
        assertEquals(700, next(720, 700), 0);
    }
}
