/*
 * Loads an atlas from JSON into AtlasSprite children, one per image, sized from their width and
 * height strings. It feeds a gravity reading that shifts each sprite by its offset once prepare
 * runs, and checks that bitmaps are requested only when dispatchDraw first draws.
 */
package com.cmcm.gl.engine.c3dengine.extension.atlas;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.hardware.Sensor;

import com.cmcm.gl.engine.glutil.GLResources;
import com.cmcm.gl.engine.render3.RenderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AtlasContainerTest {

    @Test
    public void atlasSpritesAreLaidOutFromTheirJsonAndMovedByTilt() {
        final List<String> loaded = new ArrayList<String>();
        // loadBitmap is overridden to record each asset name and return a 4 x 4 bitmap, so no real
        // asset is read.
        AtlasContainer atlas = new AtlasContainer() {
            @Override
            public Bitmap loadBitmap(String assetName) {
                loaded.add(assetName);
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }
        };
        // Sizes come as strings. Only front has an offset (30), so only front moves with tilt.
        atlas.load("{\"images\":[{\"texture\":\"back.png\",\"width\":\"100\",\"height\":\"50\"},"
                + "{\"texture\":\"front.png\",\"width\":\"20\",\"height\":\"10\",\"offset\":\"30\"}]}");
        AtlasSprite back = (AtlasSprite) atlas.getChildAt(0);
        AtlasSprite front = (AtlasSprite) atlas.getChildAt(1);
        assertEquals(100, back.width(), 0);
        assertEquals(10, front.height(), 0);
        assertEquals(10, front.points().get(0).x, 0); // top-right corner of a 20 wide plane

        // gravity tilt: (5 / 10) and (2 / 10), damped by 0.1, times each sprite's offset
        atlas.onSensorEvent(new float[]{2, 5, 0}, Sensor.TYPE_GRAVITY);
        atlas.prepare(new RenderState());
        // Worked: y = 5 / 10 * 0.1 * 30 = 1.5 and x = 2 / 10 * 0.1 * 30 = 0.6. back has no offset,
        // so it stays at 0.
        assertEquals(1.5f, front.position().y, 0.0001);
        assertEquals(0.6f, front.position().x, 0.0001);
        assertEquals(0, back.position().x, 0);

        assertEquals(0, loaded.size()); // textures load when first drawn
        // GLResources is set up just before the draw. The draw then loads the textures in child
        // order, back first.
        GLResources.init();
        atlas.dispatchDraw();
        assertEquals(Arrays.asList("back.png", "front.png"), loaded);
    }
}
