/*
 * Checks VisibilityCuller.cullNode against a render state whose parent matrix places the node on a
 * 100 by 100 screen. Sprites are built with a local translation and a size. Each case checks the
 * return value, which is true for the sprites expected to be drawn, together with the
 * partlyVisible flag and the resulting screen or clipped bounds.
 */
package com.cmcm.gl.engine.culling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.clip.RenderNode;
import com.cmcm.gl.engine.render.RenderBase;
import com.cmcm.gl.engine.render3.RenderState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisibilityCullerTest {
    private final RenderState state = new RenderState();

    @Before
    public void setUp() {
        // Screen size and a new render node stack are set up before the viewport is applied to the
        // state.
        ScreenMetrics.setScreenSize(100, 100);
        RenderNode.initStack();
        RenderNode.createNode();
        // a 100x100 node at (20, 10) on a 100x100 screen
        Matrix.translateM(state.parentMatrix, 0, 20, -10, 0);
        state.viewport.apply(state, null, 100, 100);
    }

    /**
     * Builds a sprite whose top-left is (x, y) relative to the node; y is negated because the
     * matrix's y axis points up while screen y points down.
     */
    private static RenderBase sprite(float x, float y, float width, float height) {
        RenderBase sprite = new RenderBase();
        Matrix.setIdentityM(sprite.localMatrix, 0);
        Matrix.translateM(sprite.localMatrix, 0, x, -y, 0);
        sprite.width = width;
        sprite.height = height;
        return sprite;
    }

    @Test
    public void spritesAreKeptCutOrCulledByTheNodesVisibleRect() {
        RenderBase inside = sprite(0, 0, 50, 50);
        assertTrue(VisibilityCuller.cullNode(inside, state));
        assertFalse(inside.partlyVisible);
        // (0, 0) plus the node offset (20, 10) gives screen bounds 20..70 by 10..60, wholly on
        // screen.
        assertEquals(new RectF(20, 10, 70, 60), inside.screenBounds);

        // At x 70 the sprite spans 90..140 on screen; the part past 100 is cut, which leaves
        // bounds 90..100 and sets partlyVisible.
        RenderBase cut = sprite(70, 0, 50, 50);
        assertTrue(VisibilityCuller.cullNode(cut, state));
        assertTrue(cut.partlyVisible);
        assertEquals(new RectF(90, 10, 100, 60), cut.bounds);

        // At x 85 it spans 105..115, entirely past the right edge, so it is culled.
        assertFalse(VisibilityCuller.cullNode(sprite(85, 0, 10, 10), state));

        // With the state's alpha at 0, even an on-screen sprite is culled.
        state.alpha = 0;
        assertFalse(VisibilityCuller.cullNode(sprite(0, 0, 50, 50), state));
    }
}
