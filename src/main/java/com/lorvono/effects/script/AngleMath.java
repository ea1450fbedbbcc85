/*
 * Lets scripts call "nextAngle" with an origin and a value to get the copy of value that lies
 * within half a turn of origin, so a rotation takes the shorter way round.
 */
package com.lorvono.effects.script;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

public class AngleMath implements ScriptCallable {

    public static float nextAngle(float origin, float value) {
        float result = (value - origin) % 360;
        // Float % keeps the dividend's sign, and 360 / 2 is integer 180; a difference of 180 or
        // more either way is wrapped by a full turn. E.g. origin 10, value 350: 340 becomes -20,
        // returning -10.
        if (result != result % (360 / 2)) {
            if (result < 0) {
                result += 360;
            } else {
                result -= 360;
            }
        }

        return origin + result;
    }

    /**
     * 处理角度变化
     */
    @Override
    public ParameterObject call(String methodName, ParameterObject... value) {
        ParameterObject result = null;
        if ("nextAngle".equals(methodName)) {
            result = new ParameterObject(nextAngle(value[0].mFValue, value[1].mFValue));
        }

        return result;
    }
}
