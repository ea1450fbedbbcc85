package com.cmcm.gl.engine.event.listener;

import com.cmcm.gl.engine.c3dengine.particle2.controller.SpriteController;

/**
 * A controller that a touch or key event hands to the quads of an effect.
 */
public interface EventListener extends SpriteController {
}
