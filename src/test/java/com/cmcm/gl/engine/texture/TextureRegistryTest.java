/*
 * Checks that uploading a bitmap through TextureRegistry leaves it collectable by the garbage
 * collector once the test drops its own reference.
 */
package com.cmcm.gl.engine.texture;

import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class TextureRegistryTest {

    @Test
    public void aDrawnBitmapThatNothingElseHoldsIsCollected() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        TextureRegistry.obtain(bitmap).upload();
        // The weak reference observes the bitmap without keeping it alive.
        WeakReference<Bitmap> drawn = new WeakReference<Bitmap>(bitmap);

        bitmap = null;
        // Up to 50 collection attempts, 10 ms apart, stopping as soon as the bitmap is gone.
        for (int i = 0; i < 50 && drawn.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(drawn.get());
    }
}
