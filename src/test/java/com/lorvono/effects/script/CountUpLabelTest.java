/*
 * Checks that CountUpLabel, once counting starts, sets its text one step per frame up to endValue.
 * It also checks that the label is sized to its text.
 */
package com.lorvono.effects.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.gl.engine.glutil.GLResources;
import com.cmcm.gl.engine.render3.RenderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountUpLabelTest {

    @Test
    public void aLabelCountsUpToItsEndValueOneStepAFrame() {
        // GL resources are set up before the label is built and drawn.
        GLResources.init();
        final List<String> shown = new ArrayList<String>();
        // Records every text set, in order, while still letting the label set it.
        CountUpLabel label = new CountUpLabel() {
            @Override
            public void setText(String text) {
                super.setText(text);
                shown.add(text);
            }
        };
        label.endValue = 3;
        label.startCounting(3);
        RenderState rs = new RenderState();
        // Five frames but only four texts: the first is "0", then one per frame until 3.0, after
        // which no further text is set.
        for (int frame = 0; frame < 5; frame++) {
            label.prepare(rs);
            label.dispatchDraw();
        }
        assertEquals(Arrays.asList("0", "1.0", "2.0", "3.0"), shown);
        // The label's width comes from the text drawn.
        assertTrue(label.width() > 1); // the plane is sized to the text drawn
    }
}
