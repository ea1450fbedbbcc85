/*
 * Checks three parts of DirtyRectList: hit testing of a pair of rects against its stored dirty
 * rects, its intersects check, and clear. After clear the list must be empty and must keep its
 * RectF objects for reuse. The first test's list holds one rect added alone and a pair added with
 * addPair.
 */
package com.cmcm.gl.engine.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirtyRectListTest {

    @Test
    public void hitTestTellsAFullHitFromAPartialOneAndMisses() {
        DirtyRectList list = new DirtyRectList();
        list.add(new RectF(0, 0, 10, 10));
        list.addPair(new RectF(100, 100, 110, 110), new RectF(50, 50, 60, 60));

        // far touches none of the stored rects, so each case depends on the other argument alone.
        RectF far = new RectF(200, 200, 210, 210);
        assertEquals(2, list.hitTest(far, new RectF(5, 5, 15, 15)));
        assertEquals(1, list.hitTest(new RectF(55, 55, 58, 58), far));
        assertEquals(1, list.hitTest(far, new RectF(105, 105, 120, 120)));
        // No stored rect is touched, so the result is 0.
        assertEquals(0, list.hitTest(far, far));
        // a partial hit on an earlier rect does not hide a full hit on a later one
        assertEquals(2, list.hitTest(new RectF(5, 5, 8, 8), new RectF(55, 55, 58, 58)));

        // This rect overlaps the pair's second rect (50..60).
        assertTrue(list.intersects(new RectF(58, 58, 70, 70)));
        // This rect overlaps only the pair's first rect (100..110), and intersects is expected not
        // to count it.
        assertFalse(list.intersects(new RectF(105, 105, 120, 120)));
    }

    @Test
    public void clearEmptiesTheListAndReusesItsRects() {
        DirtyRectList list = new DirtyRectList();
        // Depth is set above 1 so that clear's reset to 1 can be seen.
        list.setDepth(3);
        list.add(new RectF(0, 0, 10, 10));
        RectF stored = list.getRects().get(0);

        list.clear();
        assertEquals(1, list.getDepth());
        // After clear, a rect lying exactly over the old one hits nothing.
        assertEquals(0, list.hitTest(new RectF(0, 0, 10, 10), new RectF(0, 0, 10, 10)));

        list.add(new RectF(20, 20, 30, 30));
        // The next add reuses the stored RectF object and copies the new values into it.
        assertSame(stored, list.getRects().get(0));
        assertEquals(new RectF(20, 20, 30, 30), stored);
    }
}
