/*
 * Follows one layer's RenderOpManager through offscreen drawing. A fade alpha makes needsOffscreen
 * true, and ensureSurface sets up a 64 by 64 surface that needs a redraw. The frame's render node
 * flush then acquires a buffer with a texture id, and a draw clears the redraw flag. Once the fade
 * ends, maybeReleaseOp is expected to leave nothing to redraw until a scale amount is set.
 */
package com.cmcm.gl.engine.render3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.engine.framebuffer.FrameBufferCache;
import com.cmcm.gl.engine.matrix.MatrixState;
import com.cmcm.gl.engine.mesh.Primitives;
import com.cmcm.gl.engine.shader.Shaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderOpManagerTest {

    @Test
    public void animatedLayersAreDrawnOffscreenThroughAnOpThatEndsWithTheAnimation() {
        // The buffer cache, matrix state, primitives, shaders and render node stack are all set up
        // before the layer's context is created.
        FrameBufferCache.init();
        MatrixState.init();
        Primitives.init();
        Shaders.init();
        com.cmcm.gl.engine.clip.RenderNode.initStack();
        com.cmcm.gl.engine.clip.RenderNode.createNode();
        NodeContext node = NodeContext.create("layer", null);
        RenderOpManager ops = node.opManager;
        RenderState state = node.getState();

        // A new state with no fade does not need offscreen drawing.
        assertFalse(RenderOpManager.needsOffscreen(state));
        state.fadeAlpha = 0.5f;
        assertTrue(RenderOpManager.needsOffscreen(state));
        ops.ensureSurface(64, 64, state);
        assertTrue(ops.needsRedraw());
        // the frame's flush acquires the layer's buffer
        com.cmcm.gl.engine.clip.RenderNode.obtain();
        com.cmcm.gl.engine.clip.RenderNode.flushActive();
        // A non-zero texture id shows that the buffer was acquired; the redraw flag stays set
        // because nothing has been drawn yet.
        assertNotEquals(0, ops.getTextureId());
        assertTrue(ops.needsRedraw());

        ops.draw(state, true);
        assertFalse(ops.needsRedraw());

        state.fadeAlpha = 0;
        // With fadeAlpha back at 0, the op is given the chance to release itself, and nothing is
        // left to redraw.
        ops.maybeReleaseOp(state);
        assertFalse(ops.needsRedraw());
        // A non-zero scaleAmount is enough to need a redraw again.
        state.scaleAmount = 0.3f;
        assertTrue(ops.needsRedraw());
        ops.release();
    }
}
