/*
 * Gives scripts a sine wave: each step call advances a phase in degrees by speed, and getValue
 * returns amplitude times the sine of that phase; calls other than getValue return null.
 */
package com.lorvono.effects.script;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

/**
 * Script object of a WaveInterpolator: amplitude * sin(phase), the phase moving speed degrees each step.
 */
public class WaveAnimator implements ScriptCallable {

    private float amplitude = 1.0f;
    private float speed = 1.0f;
    private float phase;

    @Override
    public ParameterObject call(String methodName, ParameterObject... value) {
        ParameterObject result = null;
        if ("getValue".equals(methodName)) {
            result = new ParameterObject(getValue());
        } else if ("step".equals(methodName)) {
            // Keeps the phase below 360 degrees; for example, phase 350 plus speed 20 gives 10.
            phase = (phase + speed) % 360;
        } else if ("setSpeed".equals(methodName)) {
            setSpeed(value[0].mFValue);
        } else if ("setAmplitude".equals(methodName)) {
            setAmplitude(value[0].mFValue);
        }
        return result;
    }

    public float getValue() {
        // With amplitude 2 and phase 30, the sine is 0.5, so the value is 1.
        return amplitude * (float) Math.sin(Math.toRadians(phase));
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }
}
