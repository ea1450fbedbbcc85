/*
 * Reusable holder pairing a sprite with its render visitor, drawn from one static factory pool.
 */
package com.cmcm.gl.engine.pool;

import com.cmcm.gl.engine.render2.RenderVisitor;
import com.cmcm.gl.engine.sprite.Renderable;

public class SpritePool {

    private static SpriteFactory factory = new SpriteFactory();

    public Renderable sprite;
    public RenderVisitor renderVisitor;

    public static SpritePool obtain() {
        return (SpritePool) factory.obtain();
    }

    public static void recycle(SpritePool pool) {
        // Fields are nulled before release so pooled holders keep no sprite or visitor reachable.
        pool.sprite = null;
        pool.renderVisitor = null;
        factory.release(pool);
    }

}
