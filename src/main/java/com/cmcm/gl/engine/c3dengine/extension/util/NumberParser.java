package com.cmcm.gl.engine.c3dengine.extension.util;

/**
 * Reads the numbers of the engine's JSON descriptions, written as strings.
 */
public class NumberParser {

    /**
     * Surrounding whitespace is allowed. Null or non-numeric text throws.
     */
    public static float parse(String value) {
        return Float.parseFloat(value.trim());
    }
}
