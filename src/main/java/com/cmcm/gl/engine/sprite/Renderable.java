/*
 * Base for drawable actions: update, draw, and an inView flag set during culling.
 */
package com.cmcm.gl.engine.sprite;

import com.cmcm.gl.engine.action.Action;

public abstract class Renderable implements Action {
    public boolean inView = false;

    public abstract void update();

    public abstract void draw(int flag);
}
