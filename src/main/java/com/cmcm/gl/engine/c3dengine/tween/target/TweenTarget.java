package com.cmcm.gl.engine.c3dengine.tween.target;

import com.cmcm.gl.engine.c3dengine.tween.animation.Tween;

/**
 * Something a tween animates; it knows the tween running on it.
 */
public interface TweenTarget {
    /**
     * The tween last given to setTweenChild.
     */
    Tween getTweenChild();

    void setTweenChild(Tween tween);
}
