/*
 * DefaultRenderer variant that applies a node's primary clip, if set, before uploading its mesh in
 * endRender.
 */
package com.cmcm.gl.engine.render2;

import com.cmcm.gl.engine.render.RenderBase;
import com.cmcm.gl.engine.sprite.SpriteNode;

public class ClippedRenderer extends DefaultRenderer {

    public ClippedRenderer() {
        super();
    }

    @Override
    public void endRender(SpriteNode r) {
        // Nodes passed here must be RenderBase instances, or the cast throws ClassCastException.
        if (((RenderBase) r).clipPrimary != null)
            ((RenderBase) r).clipPrimary.apply(r);
        super.endRender(r);
    }

}
