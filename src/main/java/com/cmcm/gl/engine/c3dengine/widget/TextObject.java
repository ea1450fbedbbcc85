/*
 * Shows a line of text on a sprite whose texture takes its bitmap from this object. Changing the
 * text or typeface only sets a flag; the next draw measures the text, resizes the plane to fit and
 * releases the texture's handle, and createBitmap paints the text into a bitmap of the plane's
 * current size.
 */
package com.cmcm.gl.engine.c3dengine.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.cmcm.gl.engine.c3dengine.scene.Sprite;
import com.cmcm.gl.engine.texture.BitmapProvider;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.texture.TextureUtils;

/**
 * A plane showing a line of text: the text is drawn into the plane's texture, sized to the
 * text, and drawn again when the text or typeface changes.
 */
public class TextObject extends Sprite implements BitmapProvider {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Texture textTexture = new Texture(this);
    private String text = "";
    /**
     * Starts true so the first draw sizes the plane, even for the empty text.
     */
    private boolean textChanged = true;

    public TextObject() {
        // A 1 by 1 plane until the first draw resizes it to the text.
        super(1, 1);
        paint.setColor(Color.WHITE);
        texture(textTexture);
    }

    public void setText(String text) {
        // The text must not be null, since equals is called on it; equal text leaves the flag
        // alone.
        if (!text.equals(this.text)) {
            this.text = text;
            textChanged = true;
        }
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        // Always marks a change, as a new typeface changes the measured size.
        textChanged = true;
    }

    @Override
    public void draw() {
        if (textChanged) {
            textChanged = false;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Width is the measured advance and height the ascent-to-descent span (ascent is
            // negative), each rounded up and at least 1; a 37.2 px advance gives width 38, and
            // empty text gives 1 by 1.
            resize(Math.max(1, (int) Math.ceil(paint.measureText(text))),
                    Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent)));
            TextureUtils.release(textTexture.getHandle());
        }
        super.draw();
    }

    @Override
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap((int) width(), (int) height(), Bitmap.Config.ARGB_8888);
        // Putting the baseline at minus the ascent puts the top of the font's ascent at row 0, so
        // the glyphs fit the height set in draw.
        new Canvas(bitmap).drawText(text, 0, -paint.getFontMetrics().ascent, paint);
        return bitmap;
    }
}
