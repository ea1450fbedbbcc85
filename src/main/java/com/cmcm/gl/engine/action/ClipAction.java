package com.cmcm.gl.engine.action;

import com.cmcm.gl.engine.clip.RenderNode;
import com.cmcm.gl.engine.sprite.SpriteNode;

/**
 * A clip attached to a sprite: once the sprite is drawn, its screen rect becomes a clip layer of
 * the current clip node, so later sprites are tested against it.
 */
public class ClipAction implements Action {

    /**
     * Takes no part in prepare, execute or afterExecute; it acts only when apply is called.
     */
    public void apply(SpriteNode node) {
        RenderNode.applyCurrentClip(node);
    }
}
