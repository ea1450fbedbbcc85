/*
 * Gives scripts the current clock fields, and a check of whether now falls in a daily window,
 * chosen by method name. Each getter reads a fresh Calendar in the default time zone;
 * "getCurrentTimeHour" returns the 12-hour field, 0 to 11, and "getCurrentTimeHourOfDay" the
 * 24-hour one.
 */
package com.lorvono.effects.script;

import android.text.format.Time;

import java.util.Calendar;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

public class TimeUtils implements ScriptCallable {



    /**
     * 返回当前是分钟
     */
    private static int getCurrentMinute() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MINUTE);
    }

    /**
     * 返回当前时间是小时
     */
    private static int getCurrentHour12(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR);
    }

    /**
     * 返回当前时间秒
     */
    private static int getCurrentSecond(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.SECOND);
    }

    /**
     * 返回当前小时
     */
    private static int getCurrentHourOfDay() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    private static boolean isInTimeScope(int hourFrom, int minuteFrom, int hourTo, int minuteTo) {
        boolean result = false;
        long time = System.currentTimeMillis();

        // Start and end are built on today's date from the given hour and minute, keeping the
        // current seconds; both ends are inclusive.
        Time currentTime = new Time();
        currentTime.set(time);

        Time timeFrom = new Time();
        timeFrom.set(time);
        timeFrom.hour = hourFrom;
        timeFrom.minute = minuteFrom;

        Time timeTo = new Time();
        timeTo.set(time);
        timeTo.hour = hourTo;
        timeTo.minute = minuteTo;

        // An end not after the start means the window crosses midnight: the start moves back a day
        // so early-morning times up to the end match, and times from today's start onward match
        // too. E.g. 22:00 to 06:00 at 23:30 is after 06:00, so false at first, then true against
        // today's 22:00. Equal start and end therefore match at any time.
        if (!timeFrom.before(timeTo)) {
            timeFrom.set(timeFrom.toMillis(true) - 24 * 60 * 60 * 1000);
            result = !currentTime.before(timeFrom) && !currentTime.after(timeTo);
            Time newBeginTime = new Time();
            newBeginTime.set(timeFrom.toMillis(true) + 24 * 60 * 60 * 1000);
            if (!currentTime.before(newBeginTime)) {
                result = true;
            }
        } else {
            result = !currentTime.before(timeFrom) && !currentTime.after(timeTo);
        }

        return result;
    }

    @Override
    public ParameterObject call(String methodName, ParameterObject... value) {
        ParameterObject result = null;
        if ("getCurrentTimeMinute".equals(methodName)) {
            result = new ParameterObject(getCurrentMinute());
        } else if ("getCurrentTimeHour".equals(methodName)) {
            result = new ParameterObject(getCurrentHour12());
        } else if ("getCurrentTimeHourOfDay".equals(methodName)) {
            result = new ParameterObject(getCurrentHourOfDay());
        } else if ("getCurrentTimeSecond".equals(methodName)) {
            result = new ParameterObject(getCurrentSecond());
        } else if ("isCurrentInTimeScope".equals(methodName)) {
            // Four arguments: start hour, start minute, end hour, end minute, each truncated from
            // float.
            result = new ParameterObject(isInTimeScope((int)value[0].mFValue, (int)value[1].mFValue,
                    (int)value[2].mFValue, (int)value[3].mFValue));
        }
        return result;
    }
}
