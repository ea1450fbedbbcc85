/*
 * Holds a float that scripts move toward a target: setTargetValue sets the goal, each step call
 * moves the current value by at most speed, and getValue reads it; every call other than getValue
 * returns null.
 */
package com.lorvono.effects.script;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

/**
 * Script object of a ValueInterpolator: a value moving toward its target by at most speed each step.
 */
public class ValueAnimator implements ScriptCallable {

    private float speed = 1.0f;
    private float currentValue;
    private float targetValue;

    @Override
    public ParameterObject call(String methodName, ParameterObject... value) {
        ParameterObject result = null;
        if ("getValue".equals(methodName)) {
            result = new ParameterObject(currentValue);
        } else if ("setTargetValue".equals(methodName)) {
            targetValue = value[0].mFValue;
        } else if ("setStartValue".equals(methodName)) {
            setStartValue(value[0].mFValue);
        } else if ("setSpeed".equals(methodName)) {
            setSpeed(value[0].mFValue);
        } else if ("step".equals(methodName)) {
            step();
        }
        return result;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Sets the target as well, so later steps hold the value still until a new target is set.
     */
    public void setStartValue(float value) {
        currentValue = value;
        targetValue = value;
    }

    public void step() {
        float distance = targetValue - currentValue;
        // Lands exactly on the target once it is within speed, so the value never overshoots:
        // going from 0 toward 2.5 at speed 1, steps give 1, 2, then 2.5.
        currentValue += Math.abs(distance) <= speed ? distance : Math.signum(distance) * speed;
    }
}
