/*
 * Shared singleton supplying the typeface, message text and offset that CountUpLabel reads. The
 * offset starts at 0 and the message has a fixed default; call answers every script request with
 * null.
 */
package com.lorvono.effects.script;

import android.graphics.Typeface;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

public class ScanResultStyle implements ScriptCallable {

    private static ScanResultStyle instance;
    private Typeface typeface = Typeface.SANS_SERIF;
    private String message = "Your phone is optimized now";

    public float getOffset() {
        return offset;
    }

    private float offset = 0;

    private ArrayList<String> items = new ArrayList<String>();
    public Typeface getTypeface() {
        return typeface;
    }

    public String getMessage() {
        return message;
    }




    /**
     * Created on first request and shared by every later caller.
     */
    public static ScanResultStyle getInstance() {
        if (instance == null) {
            instance = new ScanResultStyle();
        }
        return instance;
    }


    @Override
    public ParameterObject call(String methodName, ParameterObject... value) {

        return null;
    }
}
