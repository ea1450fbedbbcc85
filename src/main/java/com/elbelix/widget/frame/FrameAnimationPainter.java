/*
 * Chooses the texture for each render pass by stepping through the owner's frame entries. Each
 * entry is shown for its frame count, then the next is shown, wrapping to the first after the
 * last.
 */
package com.elbelix.widget.frame;

import com.cmcm.gl.engine.c3dengine.scene.Sprite;
import com.cmcm.gl.engine.render3.RenderState;

class FrameAnimationPainter extends Sprite {
    final FrameAnimation owner;

    FrameAnimationPainter(FrameAnimation owner, float x, float y) {
        super(x, y);
        this.owner = owner;
    }

    @Override
    public void prepare(RenderState state) {
        if (owner.firstFrame) {
            final FrameEntry frame = owner.frames.get(owner.currentFrame);
            texture(frame.getTexture(owner.context, owner.drawer));
            frame.advance();
            owner.firstFrame = false;
        } else {
            FrameEntry frame = owner.frames.get(owner.currentFrame);
            // With counts 3 and 2, entry 0 covers passes 1 to 3, entry 1 covers passes 4 and 5,
            // and entry 0 returns on pass 6.
            if (frame.getFrameIndex() == frame.getFrameCount()) {
                frame.reset();
                owner.currentFrame++;
                if (owner.currentFrame == owner.frames.size()) {
                    owner.currentFrame = 0;
                }
                frame = owner.frames.get(owner.currentFrame);
                texture(frame.getTexture(owner.context, owner.drawer));
            }
            // Advancing here also counts the current pass toward a newly selected entry.
            frame.advance();
        }
        super.prepare(state);
    }
}
