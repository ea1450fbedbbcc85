package com.cmcm.gl.engine.sprite;

public abstract class Renderable {
    public boolean inView = false;

    public abstract void update();

    public abstract void draw(int program);
}
