/*
 * Checks CanvasMatrix's save stack by reading the x translation of the current top matrix straight
 * from its flat stack array. save returns a count, and restoreToCount with that count is expected
 * to undo everything done after that save. The tests cover one save, 31 levels and 40 levels.
 */
package com.cmcm.gl.engine.matrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanvasMatrixTest {

    private static float translationX(CanvasMatrix m) {
        // Element 12 of a column-major 4 by 4 matrix holds the x translation; topIndex is the
        // offset of the current matrix within the array.
        return m.stack[m.topIndex + 12];
    }

    @Test
    public void restoreToCountOfSaveUndoesWhatFollowedTheSave() {
        CanvasMatrix m = new CanvasMatrix();
        m.translate(5, 0, 0);
        int count = m.save();
        m.translate(7, 0, 0);
        // 5 + 7 = 12.
        assertEquals(12, translationX(m), 0);

        m.restoreToCount(count);
        assertEquals(5, translationX(m), 0);
    }

    @Test
    public void everyLevelOfTheStackCanBeSavedAndRestored() {
        // 31 saves, each followed by a translation of 1, sum to 31; one restore drops the last
        // one, giving 30.
        CanvasMatrix m = new CanvasMatrix();
        for (int i = 0; i < 31; i++) {
            m.save();
            m.translate(1, 0, 0);
        }
        assertEquals(31, translationX(m), 0);

        m.restore();
        assertEquals(30, translationX(m), 0);
    }

    @Test
    public void savesBeyondThirtyTwoLevelsAreKeptToo() {
        // count ends as the value returned by the fortieth save, so restoring to it undoes only
        // the last translation: 40 - 1 = 39.
        CanvasMatrix m = new CanvasMatrix();
        int count = 0;
        for (int i = 0; i < 40; i++) {
            count = m.save();
            m.translate(1, 0, 0);
        }
        assertEquals(40, translationX(m), 0);

        m.restoreToCount(count);
        assertEquals(39, translationX(m), 0);
    }
}
