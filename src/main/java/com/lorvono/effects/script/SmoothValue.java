/*
 * Eases a value toward a target by a fixed fraction per step, driven by scripts through call or by
 * Java code directly. The first setTargetValue only records an origin; later targets are stored
 * relative to it, so getCurrentValue reports displacement from that first reading, optionally
 * clamped to a range. step must run once per frame to move the value, and setTargetRotation
 * chooses the shorter way round for angles.
 */
package com.lorvono.effects.script;

import android.text.TextUtils;

import theme_engine.model.Behavior;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

public class SmoothValue implements ScriptCallable {

    private float speed = 1.0f;
    private float origin;
    private float currentValue;
    private float targetValue;

    private boolean firstUpdate = true;
    private boolean limitEnabled = false;
    private float minLimit;
    private float maxLimit;


    @Override
    public ParameterObject call(String methodName, ParameterObject... value) {
        ParameterObject result = null;
        if ("getValue".equals(methodName)) {
            result = new ParameterObject(getCurrentValue());
        } else if ("setTargetValue".equals(methodName)) {
            setTargetValue(value[0].mFValue);
        } else if ("step".equals(methodName)) {
            step();
        } else if ("setSpeed".equals(methodName)) {
            setSpeed(value[0].mFValue);
        } else if ("setLimitRange".equals(methodName)) {
            setLimitRange(value[0].mFValue, value[1].mFValue);
        } else if ("setTargetValueRotation".equals(methodName)) {
            setTargetRotation(value[0].mFValue);
        }

        return result;
    }

    /**
     * Before the first target the value passes straight through as origin. Afterwards a nonzero
     * angle is also tried one turn the other way and whichever is closer to origin is used, e.g.
     * origin 170, value -170: 190 is 20 away against 340, so 190 becomes the target.
     */
    public void setTargetRotation(float value) {
        if (!firstUpdate) {
            if (value != 0) {
                float result;
                if (value < 0) {
                    result = value + 360;
                } else {
                    result = value - 360;
                }
                float step1 = result - origin;
                float step2 = value - origin;
                if (Math.abs(step1) < Math.abs(step2)) {
                    value = result;
                }
            }
        }

        setTargetValue(value);
    }

    public static SmoothValue applyAttributes(SmoothValue interpolator, Behavior behavior) {
        // Reads the optional "speed" and "limitRange" attributes; limitRange must be "min,max", or
        // parsing throws.
        String input = behavior.getAttrs().get("speed");
        if (!TextUtils.isEmpty(input)) {
            interpolator.setSpeed(Float.parseFloat(input));
        }

        input = behavior.getAttrs().get("limitRange");
        if (!TextUtils.isEmpty(input)) {
            String[] values = input.split(",");
            interpolator.setLimitRange(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
        }


        return interpolator;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setTargetValue(float value) {
        if (firstUpdate) {
            origin = value;
            firstUpdate = false;
        } else {
            // When the offset leaves the range, origin is dragged along so the offset sits on the
            // bound, e.g. origin 0, max 30, value 50 gives target 30 and origin 20; a later value
            // 40 then gives 20.
            targetValue = value - origin;
            if (limitEnabled) {
                if (targetValue < minLimit) {
                    targetValue = minLimit;
                    origin = value - targetValue;
                } else if (targetValue > maxLimit) {
                    targetValue = maxLimit;
                    origin = value - targetValue;
                }
            }
        }
    }

    public void step() {
        // Moves speed times the remaining gap, e.g. speed 0.25, current 0, target 8 gives 2, then
        // 3.5; speed 1 jumps straight to the target.
        this.currentValue += (targetValue - currentValue) * speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setLimitRange(float min, float max) {
        this.minLimit = min;
        this.maxLimit = max;
        // Does not re-clamp the current target; the range applies from the next setTargetValue.
        this.limitEnabled = true;
    }
}
