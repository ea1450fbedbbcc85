/*
 * Animates a moving gradient highlight across the button's text. A runnable posted to the view
 * advances the highlight's position and redraws. `onDraw` then paints the text through a gradient
 * centred on that position. Clicking ends the animation permanently.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The apply button: a light sweeps across its text to draw the eye until it is clicked.
 */
public class HighlightTextView extends TextView {
    private static final int FRAME_MS = 40;
    private static final float STEP = 0.025F;
    private float sweepX;
    private boolean highlighting;
    private boolean clicked;

    private final Runnable sweep = new Runnable() {
        @Override
        public void run() {
            // Position is a fraction of the width: 0.025 every 40 ms crosses the text in 40
            // frames, 1.6 s, then wraps from 1 back to 0.
            sweepX = (sweepX + STEP) % 1.0F;
            invalidate();
            // The runnable reposts itself, so the loop runs until `removeCallbacks` stops it.
            postDelayed(this, FRAME_MS);
        }
    };

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startHighlight() {
        // The guard keeps a second copy of the runnable from being posted, which would double the
        // speed.
        if (!clicked && !highlighting) {
            highlighting = true;
            post(sweep);
        }
    }

    public void stopHighlight() {
        highlighting = false;
        removeCallbacks(sweep);
        // A redraw is needed so `onDraw` clears the gradient from the paint.
        invalidate();
    }

    /** The user found the button: the light stops for good. */
    public void onApplyClick() {
        clicked = true;
        stopHighlight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (highlighting && getWidth() > 0) {
            float x = getWidth() * sweepX;
            int color = getCurrentTextColor();
            // For a width of 400 and a position of 0.5, x is 200: the gradient runs from 100 to
            // 300 with white at 200. CLAMP keeps the text colour beyond those points.
            getPaint().setShader(new LinearGradient(x - getWidth() / 4f, 0, x + getWidth() / 4f, 0,
                    new int[]{color, Color.WHITE, color}, null, Shader.TileMode.CLAMP));
        } else {
            // Without this, the paint would keep the last gradient after the highlight stops.
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
