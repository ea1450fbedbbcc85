package com.android.inputmethod.keyboard.glEffect.layer;

/**
 * The transition that takes no time: an effect given it is there at once.
 */
public class BlankTransition {
}
