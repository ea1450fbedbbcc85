package com.cmcm.gl.engine.c3dengine.particle2.controller;

import com.cmcm.gl.engine.c3dengine.particle2.Sprite;

/**
 * Drives a quad of a texture batch; it is attached when the quad is given it.
 */
public interface SpriteController {
    /**
     * Receives the quad this controller drives.
     */
    void attach(Sprite sprite);
}
