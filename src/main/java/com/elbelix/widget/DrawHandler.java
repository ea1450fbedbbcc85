/*
 * Hook that dispatchDraw runs in place of the sprite's default draw.
 */
package com.elbelix.widget;

public abstract class DrawHandler {
    public abstract void invoke();
}
