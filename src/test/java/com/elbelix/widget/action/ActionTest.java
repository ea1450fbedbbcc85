/*
 * Robolectric tests that run parsed Actions on one ScriptedSprite, one dispatchDraw call per
 * frame. After a set number of frames they check the sprite's position, alpha and animator count.
 * The xhdpi qualifier gives the density of 2 that the dp case relies on.
 */
package com.elbelix.widget.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;
import com.elbelix.widget.ScriptedSprite;
import com.lorvono.effects.script.DisplayScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ActionTest {
    /**
     * JUnit builds a new test instance for each test method, so each test starts with its own
     * sprite.
     */
    private final ScriptedSprite sprite = new ScriptedSprite(null, new SceneNode());

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            sprite.dispatchDraw();
        }
    }

    @Test
    public void movesAreRelativeOrAbsoluteAndRepeat() {
        // Set up from the xhdpi resources so that the "10dp" value further down converts at
        // density 2.
        DisplayScale.init(RuntimeEnvironment.getApplication().getResources());
        sprite.getPosition().x = 20;
        // Starting from x 20, MoveTo reaches x 100 after its 4 frames.
        sprite.addAnimator(Action.parse("MoveTo", "100,0,0,4"));
        frames(4);
        assertEquals(100, sprite.getPosition().x, 0.001);

        // two more passes after the first
        sprite.addAnimator(Action.parse("RepeatMoveBy", "10,0,0,5,2"));
        // Three passes of 5 frames each, at 10 per pass, take x from 100 to 130; once the last
        // pass ends the animator is removed.
        frames(15);
        assertEquals(130, sprite.getPosition().x, 0.001);
        assertEquals(0, sprite.getAnimatorCount());

        // dp values are turned into pixels (density 2)
        sprite.addAnimator(Action.parse("MoveBy", "0,10dp,0,1"));
        frames(1);
        assertEquals(20, sprite.getPosition().y, 0.001);
    }

    @Test
    public void aSequenceStepsEachActionInTurnThenEnds() {
        sprite.addAnimator(Action.parse("Blink", "10"));
        frames(1);
        // One frame takes 51 off the full 255; by frame 5 alpha is 0, and by frame 10 it is back
        // at 255.
        assertEquals(204, sprite.getAlpha(), 0.01); // from a sprite's full alpha, 255
        frames(4);
        assertEquals(0, sprite.getAlpha(), 0.01);
        frames(5);
        assertEquals(255, sprite.getAlpha(), 0.01);
        // One more frame is needed after the last step before the sequence removes itself.
        frames(1);
        assertEquals(0, sprite.getAnimatorCount());
    }

    @Test
    public void aShakeEndsWhereItStarted() {
        sprite.getPosition().setAll(5, 5, 0);
        // Mid-shake x has moved away from 5; after all 10 frames both x and y are back at 5.
        sprite.addAnimator(Action.parse("Shaking", "3,3,0,10"));
        frames(3);
        assertNotEquals(5, sprite.getPosition().x, 0.0001);
        frames(7);
        assertEquals(5, sprite.getPosition().x, 0.0001);
        assertEquals(5, sprite.getPosition().y, 0.0001);
    }
}
