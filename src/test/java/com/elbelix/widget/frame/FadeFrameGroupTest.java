/*
 * Tests FadeFrameGroup configured through call() with ParameterObject arguments. Each child is a
 * ScriptedSprite wrapped in a FrameRangeNode with its own frame window. Each test draws the group
 * frame by frame and records which sprites are visible. The tests check window timing, looping,
 * restarting on re-entry and hiding of fade-in items.
 */
package com.elbelix.widget.frame;

import static org.junit.Assert.assertEquals;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;
import com.elbelix.widget.ScriptedSprite;
import com.elbelix.widget.action.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theme_engine.script.CommandParser.ParameterObject;

@RunWith(RobolectricTestRunner.class)
public class FadeFrameGroupTest {

    /**
     * addChild is given each child in this form: a "ref" ParameterObject with the object carried
     * in mOValue.
     */
    private static ParameterObject ref(Object object) {
        ParameterObject value = new ParameterObject("ref", "id");
        value.mOValue = object;
        return value;
    }

    @Test
    public void eachNodeShowsInItsFrameWindowAndStartsAgainOnEntering() {
        ScriptedSprite a = new ScriptedSprite(null, new SceneNode());
        ScriptedSprite b = new ScriptedSprite(null, new SceneNode());
        // Moves a by 1 per frame over 10 frames, so its x shows how many frames it has actually
        // run.
        a.addAnimator(Action.moveBy(10, 0, 0, 10));
        FrameRangeNode<ScriptedSprite> first = new FrameRangeNode<ScriptedSprite>(null, a);
        FrameRangeNode<ScriptedSprite> second = new FrameRangeNode<ScriptedSprite>(null, b);
        // Inclusive windows: frames 0 to 4 for a and 5 to 9 for b, five frames each in the
        // expected string.
        first.call("setFrame", new ParameterObject(0), new ParameterObject(4));
        second.call("setFrame", new ParameterObject(5), new ParameterObject(9));
        FadeFrameGroup group = new FadeFrameGroup(null);
        // With a 10-frame loop, frame 10 maps back to frame 0, so the pattern repeats from there.
        group.call("setRepeatFrameNumber", new ParameterObject(10));
        group.call("addChild", ref(first), ref(second));

        StringBuilder shown = new StringBuilder();
        for (int frame = 0; frame < 20; frame++) {
            group.dispatchDraw();
            shown.append(a.isVisible() ? "a" : "").append(b.isVisible() ? "b" : "");
            if (frame == 9) {
                // a ran only in frames 0 to 4, so it covered 5 of its 10.
                assertEquals(5, a.getPosition().x, 0.001); // moved only in its window
            } else if (frame == 10) {
                // On re-entering its window, a's position is reset and its move restarts, and one
                // frame moves it to 1.
                assertEquals(1, a.getPosition().x, 0.001); // put back, its move started again
            }
        }
        assertEquals("aaaaabbbbbaaaaabbbbb", shown.toString());
    }

    @Test
    public void fadeInItemsHideWhenTheLoopStarts() {
        ScriptedSprite a = new ScriptedSprite(null, new SceneNode());
        FrameRangeNode<ScriptedSprite> fadeIn = new FrameRangeNode<ScriptedSprite>(null, a);
        // Visible in frames 0 and 1 only.
        fadeIn.call("setFrame", new ParameterObject(0), new ParameterObject(1));
        FadeFrameGroup group = new FadeFrameGroup(null);
        // With a 2-frame fade-in and dividing index 0, this child counts as a fade-in item. It is
        // expected to stay hidden from frame 2 on.
        group.call("setFadeInAniFrame", new ParameterObject(2));
        group.call("setDividingIndex", new ParameterObject(0));
        group.call("addChild", ref(fadeIn));

        StringBuilder shown = new StringBuilder();
        for (int frame = 0; frame < 5; frame++) {
            group.dispatchDraw();
            shown.append(a.isVisible() ? "a" : "-");
        }
        assertEquals("aa---", shown.toString());
    }
}
