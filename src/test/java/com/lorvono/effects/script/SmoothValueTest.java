/*
 * Tests SmoothValue through call() and directly. The first target becomes the origin, and later
 * targets are measured from it. Each step covers speed times the remaining gap. A limitRange read
 * from an XML model clamps targets and shifts the origin. Rotation targets take the shorter way
 * round.
 */
package com.lorvono.effects.script;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import theme_engine.model.Behavior;
import theme_engine.model.ModelReader;
import theme_engine.script.CommandParser.ParameterObject;

@RunWith(RobolectricTestRunner.class)
public class SmoothValueTest {

    /**
     * Advances one step, then reads the value.
     */
    private static float step(SmoothValue value) {
        value.call("step");
        return value.call("getValue").mFValue;
    }

    @Test
    public void theFirstTargetIsTheOriginThenEachStepCoversSpeedOfTheGap() {
        SmoothValue value = new SmoothValue();
        value.call("setSpeed", new ParameterObject(0.5f));
        value.call("setTargetValue", new ParameterObject(100));
        // 100 is the first target, so it becomes the origin and the value stays 0.
        assertEquals(0, step(value), 0);
        value.call("setTargetValue", new ParameterObject(110));
        // 110 is 10 past the origin; speed 0.5 covers 5 of it.
        assertEquals(5, step(value), 0);
        // Half of the remaining 5 gives 7.5.
        assertEquals(7.5f, step(value), 0);
    }

    @Test
    public void theLimitRangeFromTheModelClampsTheTargetAndCarriesTheOrigin() throws Exception {
        // Speed 1 reaches the target in one step, so the clamping shows directly.
        String xml = "<DValueInterpolator name=\"tilt\" speed=\"1\" limitRange=\"-5,5\"/>";
        Behavior model = (Behavior) ModelReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        SmoothValue value = SmoothValue.applyAttributes(new SmoothValue(), model);
        value.setTargetValue(100);
        value.setTargetValue(110);
        // 110 is 10 past origin 100, clamped to 5, and the origin is carried to 105.
        assertEquals(5, step(value), 0);
        value.setTargetValue(104);
        // 104 is -1 measured from the carried origin 105.
        assertEquals(-1, step(value), 0);
    }

    @Test
    public void aRotationTargetTakesTheShortWayRound() {
        SmoothValue value = new SmoothValue();
        value.call("setTargetValueRotation", new ParameterObject(170));
        value.call("setTargetValueRotation", new ParameterObject(-170));
        // From 170, the target -170 is 20 degrees on the short way, reached in one step here.
        assertEquals(20, step(value), 0);
    }
}
