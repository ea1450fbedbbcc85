package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.inputmethod.keyboard.glEffect.KeyboardGlEffect;
import com.android.inputmethod.theme.Theme;
import com.android.inputmethod.theme.ThemeManager;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.view.GLView;

import java.util.ArrayList;
import java.util.List;

/**
 * A GL view showing a {@link Keyboard} (its key labels) and turning touches on it into key
 * presses for its {@link KeyboardActionListener}: a tap presses the key under the finger and
 * inputs its code on release. A finger sliding off its key either takes the press to the key it
 * slides onto, or, with gesture handling, starts a gesture, which inputs nothing here. Presses
 * can be simulated, as the theme preview does to show typing.
 */
public class BaseKeyboardView extends GLView {
    /** How long a simulated press holds its key down. */
    static final int SIMULATED_PRESS_MS = 100;
    /**
     * Labels are drawn at half the key's height and the preview at 0.9 of it. For a key at y 100
     * with height 60, the label is 30 px centred at 130, and the preview is 54 px centred at 70,
     * half a key above its top.
     */
    private static final float KEY_LABEL_RATIO = 0.5f;
    private static final float PREVIEW_LABEL_RATIO = 0.9f;
    private static final String TRAIL_DOT = "\u2022";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Keyboard keyboard;
    private KeyboardActionListener listener;

    private boolean keyPreviewPopupEnabled;
    private boolean slidingKeyInputPreviewEnabled;
    private boolean gestureHandlingEnabled;
    private boolean gestureTrailEnabled;
    private boolean gestureFloatingPreviewEnabled;

    private Key pressedKey;
    /** The key whose label is shown enlarged above it. */
    private Key previewKey;
    private boolean inGesture;
    private final ArrayList<PointF> gestureTrail = new ArrayList<PointF>();

    public BaseKeyboardView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    /**
     * Also handed to the current theme's GL effect, if there is one.
     */
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        if (glEffect() != null) {
            glEffect().setKeyboard(keyboard);
        }
        invalidate();
    }

    /** The GL effect of the keyboard's theme, which the keys' touches and presses reach; null for none. */
    private static KeyboardGlEffect glEffect() {
        // Looked up on every call, so a theme change takes effect at the next touch or press
        // without rebinding anything.
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        return theme != null ? theme.getGlEffect() : null;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    /** Shows the pressed key's label enlarged above it. */
    public void setKeyPreviewPopupEnabled(boolean enabled) {
        keyPreviewPopupEnabled = enabled;
    }

    /** Lets the key preview follow a finger sliding from key to key. */
    public void setSlidingKeyInputPreviewEnabled(boolean enabled) {
        slidingKeyInputPreviewEnabled = enabled;
    }

    /** A slide off the pressed key starts a gesture; its trail and the key under it are drawn. */
    public void setGestureHandlingEnabledByUser(boolean gestureHandling, boolean gestureTrail,
                                                boolean gestureFloatingPreview) {
        gestureHandlingEnabled = gestureHandling;
        // The trail and floating preview only count when gesture handling is on.
        gestureTrailEnabled = gestureHandling && gestureTrail;
        gestureFloatingPreviewEnabled = gestureHandling && gestureFloatingPreview;
    }

    /**
     * Presses the key after the delay and releases it {@link #SIMULATED_PRESS_MS} later: the
     * touches go through {@link #onTouchEvent} at the key's centre, as a finger's would.
     */
    public void simulateKeyPress(final Key key, int delayMs) {
        // Both the down and the up are queued on the main handler until release removes them. The
        // up reuses the down time, so the pair reads as one touch stream.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final long downTime = SystemClock.uptimeMillis();
                dispatchSimulatedTouch(key, downTime, MotionEvent.ACTION_DOWN);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dispatchSimulatedTouch(key, downTime, MotionEvent.ACTION_UP);
                    }
                }, SIMULATED_PRESS_MS);
            }
        }, delayMs);
    }

    /** A touch at the key's centre, in view coordinates, its raw ones on the screen as a finger's. */
    private void dispatchSimulatedTouch(Key key, long downTime, int action) {
        int[] origin = new int[2];
        // Raw position is the GL surface's screen position plus the left and top of this view and
        // each ancestor. With the surface at (0, 200), this view at top 300 under a parent at 0,
        // and a 40x60 key at (10, 20), the raw point is (30, 550).
        GLEngine.getInstance().getGlSurface().getLocationOnScreen(origin);
        for (GLView view = this; view != null; view = view.getParent()) {
            origin[0] += view.getLeft();
            origin[1] += view.getTop();
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                origin[0] + key.getX() + key.getWidth() / 2f, origin[1] + key.getY() + key.getHeight() / 2f, 0);
        // After the offset, getX and getY give the key's centre in this view, (30, 50) in that
        // example.
        event.offsetLocation(-origin[0], -origin[1]);
        onTouchEvent(event);
        // Recycled once handled, so nothing the event was passed to may keep it.
        event.recycle();
    }

    /** Cancels the pending simulated presses and lets go of the keyboard and the touch state. */
    public void release() {
        // A simulated press cut off between its down and up gets no onReleaseKey.
        handler.removeCallbacksAndMessages(null);
        keyboard = null;
        pressedKey = null;
        previewKey = null;
        inGesture = false;
        gestureTrail.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a keyboard, touches are not taken, so none of them reach the GL effect either.
        if (keyboard == null) {
            return false;
        }
        if (glEffect() != null) {
            // The effect sees every touch first, including touches off any key.
            glEffect().onTouchEvent(event, true);
        }
        float x = event.getX();
        float y = event.getY();
        // Off every key this is null. A press then holds no key, and its release inputs nothing.
        Key key = detectKey(x, y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressKey(key);
                previewKey = keyPreviewPopupEnabled ? key : null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Inside a gesture, moves only extend the trail and move the preview. They never
                // press a key.
                if (inGesture) {
                    if (gestureTrailEnabled) {
                        gestureTrail.add(new PointF(x, y));
                    }
                    previewKey = gestureFloatingPreviewEnabled ? key : null;
                } else if (key != pressedKey) {
                    releaseKey(false, x, y);
                    if (gestureHandlingEnabled) {
                        inGesture = true;
                        previewKey = gestureFloatingPreviewEnabled ? key : null;
                    } else {
                        pressKey(key);
                        // The preview follows a slide only when both the popup and the sliding
                        // preview are on.
                        previewKey = keyPreviewPopupEnabled && slidingKeyInputPreviewEnabled ? key : null;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP inputs a code, and a cancel just releases. After a gesture the
                // key was already released, so the up inputs nothing.
                releaseKey(event.getActionMasked() == MotionEvent.ACTION_UP, x, y);
                previewKey = null;
                inGesture = false;
                gestureTrail.clear();
                break;
        }
        // Every handled touch redraws the view and is reported as consumed.
        invalidate();
        return true;
    }

    private Key detectKey(float x, float y) {
        List<Key> keys = keyboard.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            // Where keys overlap, the first key in list order that contains the point wins.
            if (keys.get(i).isOnKey(x, y)) {
                return keys.get(i);
            }
        }
        return null;
    }

    private void pressKey(Key key) {
        pressedKey = key;
        // The effect handles the press before the listener hears of it.
        if (key != null && glEffect() != null) {
            glEffect().handleKey(key);
            glEffect().updateKeyboard(key);
        }
        if (key != null && listener != null) {
            listener.onPressKey(key.getCode());
        }
    }

    /** Releases the pressed key; a tap's release inputs its code. */
    private void releaseKey(boolean input, float x, float y) {
        Key key = pressedKey;
        // Cleared before the listener is called, so a press is released at most once.
        pressedKey = null;
        if (key != null && listener != null) {
            if (input) {
                // The input position is truncated to whole pixels.
                listener.onCodeInput(key.getCode(), (int) x, (int) y);
            }
            listener.onReleaseKey(key.getCode());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (keyboard == null) {
            return;
        }
        List<Key> keys = keyboard.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            Key key = keys.get(i);
            paint.setTextSize(key.getHeight() * KEY_LABEL_RATIO);
            drawCentred(canvas, key.getLabel(), key.getX() + key.getWidth() / 2f, key.getY() + key.getHeight() / 2f);
        }
        // Trail dots are drawn over the labels, and the preview is drawn last, above everything.
        for (int i = 0; i < gestureTrail.size(); i++) {
            drawCentred(canvas, TRAIL_DOT, gestureTrail.get(i).x, gestureTrail.get(i).y);
        }
        if (previewKey != null) {
            paint.setTextSize(previewKey.getHeight() * PREVIEW_LABEL_RATIO);
            drawCentred(canvas, previewKey.getLabel(), previewKey.getX() + previewKey.getWidth() / 2f,
                    previewKey.getY() - previewKey.getHeight() / 2f);
        }
    }

    private void drawCentred(Canvas canvas, String text, float centreX, float centreY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline is moved so the text's vertical middle sits on the centre. With ascent -28
        // and descent 7, the baseline lands 10.5 below the centre.
        canvas.drawText(text, centreX - paint.measureText(text) / 2,
                centreY - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
