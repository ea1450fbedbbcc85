/*
 * Checks that a TextTexture prepared for some text and paint matches a later request only when
 * both the text and the paint's typeface are the same. A null typeface counts as its own case: it
 * matches only a request whose typeface is also null.
 */
package com.cmcm.gl.engine.drawcache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextTextureTest {

    /**
     * Every paint shares the 20 px text size, so only the typeface differs between the cached
     * texture and the request.
     */
    private static Paint paint(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(20);
        paint.setTypeface(typeface);
        return paint;
    }

    private static TextTexture cached(String text, Typeface typeface) {
        // obtain supplies the texture, its text is set, and prepare takes the paint's settings;
        // the first prepare argument is passed as null.
        TextTexture texture = TextTexture.obtain();
        texture.text = text;
        texture.prepare(null, paint(typeface));
        return texture;
    }

    @Test
    public void aCachedTextMatchesOnlyARequestWithTheSameTypeface() {
        TextTexture serif = cached("a", Typeface.SERIF);
        assertTrue(serif.matches("a", paint(Typeface.SERIF), null));
        assertFalse(serif.matches("a", paint(Typeface.MONOSPACE), null));
        assertFalse(serif.matches("a", paint(null), null));

        TextTexture plain = cached("a", null);
        assertTrue(plain.matches("a", paint(null), null));
        assertFalse(plain.matches("a", paint(Typeface.SERIF), null));
    }
}
