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
    private static final float KEY_LABEL_RATIO = 0.5f;
    private static final float PREVIEW_LABEL_RATIO = 0.9f;
    private static final String TRAIL_DOT = "\u2022";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Keyboard mKeyboard;
    private KeyboardActionListener mListener;

    private boolean mKeyPreviewPopupEnabled;
    private boolean mSlidingKeyInputPreviewEnabled;
    private boolean mGestureHandlingEnabled;
    private boolean mGestureTrailEnabled;
    private boolean mGestureFloatingPreviewEnabled;

    private Key mPressedKey;
    /** The key whose label is shown enlarged above it. */
    private Key mPreviewKey;
    private boolean mInGesture;
    private final ArrayList<PointF> mGestureTrail = new ArrayList<PointF>();

    public BaseKeyboardView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
    }

    public void setKeyboard(Keyboard keyboard) {
        mKeyboard = keyboard;
        if (glEffect() != null) {
            glEffect().setKeyboard(keyboard);
        }
        invalidate();
    }

    /** The GL effect of the keyboard's theme, which the keys' touches and presses reach; null for none. */
    private static KeyboardGlEffect glEffect() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        return theme != null ? theme.getGlEffect() : null;
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mListener = listener;
    }

    /** Shows the pressed key's label enlarged above it. */
    public void setKeyPreviewPopupEnabled(boolean enabled) {
        mKeyPreviewPopupEnabled = enabled;
    }

    /** Lets the key preview follow a finger sliding from key to key. */
    public void setSlidingKeyInputPreviewEnabled(boolean enabled) {
        mSlidingKeyInputPreviewEnabled = enabled;
    }

    /** A slide off the pressed key starts a gesture; its trail and the key under it are drawn. */
    public void setGestureHandlingEnabledByUser(boolean gestureHandling, boolean gestureTrail,
                                                boolean gestureFloatingPreview) {
        mGestureHandlingEnabled = gestureHandling;
        mGestureTrailEnabled = gestureHandling && gestureTrail;
        mGestureFloatingPreviewEnabled = gestureHandling && gestureFloatingPreview;
    }

    /**
     * Presses the key after the delay and releases it {@link #SIMULATED_PRESS_MS} later: the
     * touches go through {@link #onTouchEvent} at the key's centre, as a finger's would.
     */
    public void simulateKeyPress(final Key key, int delayMs) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final long downTime = SystemClock.uptimeMillis();
                dispatchSimulatedTouch(key, downTime, MotionEvent.ACTION_DOWN);
                mHandler.postDelayed(new Runnable() {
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
        GLEngine.getInstance().getGlSurface().getLocationOnScreen(origin);
        for (GLView view = this; view != null; view = view.getParent()) {
            origin[0] += view.getLeft();
            origin[1] += view.getTop();
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                origin[0] + key.getX() + key.getWidth() / 2f, origin[1] + key.getY() + key.getHeight() / 2f, 0);
        event.offsetLocation(-origin[0], -origin[1]);
        onTouchEvent(event);
        event.recycle();
    }

    /** Cancels the pending simulated presses and lets go of the keyboard and the touch state. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mKeyboard = null;
        mPressedKey = null;
        mPreviewKey = null;
        mInGesture = false;
        mGestureTrail.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mKeyboard == null) {
            return false;
        }
        if (glEffect() != null) {
            glEffect().onTouchEvent(event, true);
        }
        float x = event.getX();
        float y = event.getY();
        Key key = detectKey(x, y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressKey(key);
                mPreviewKey = mKeyPreviewPopupEnabled ? key : null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInGesture) {
                    if (mGestureTrailEnabled) {
                        mGestureTrail.add(new PointF(x, y));
                    }
                    mPreviewKey = mGestureFloatingPreviewEnabled ? key : null;
                } else if (key != mPressedKey) {
                    releaseKey(false, x, y);
                    if (mGestureHandlingEnabled) {
                        mInGesture = true;
                        mPreviewKey = mGestureFloatingPreviewEnabled ? key : null;
                    } else {
                        pressKey(key);
                        mPreviewKey = mKeyPreviewPopupEnabled && mSlidingKeyInputPreviewEnabled ? key : null;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseKey(event.getActionMasked() == MotionEvent.ACTION_UP, x, y);
                mPreviewKey = null;
                mInGesture = false;
                mGestureTrail.clear();
                break;
        }
        invalidate();
        return true;
    }

    private Key detectKey(float x, float y) {
        List<Key> keys = mKeyboard.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).isOnKey(x, y)) {
                return keys.get(i);
            }
        }
        return null;
    }

    private void pressKey(Key key) {
        mPressedKey = key;
        if (key != null && glEffect() != null) {
            glEffect().handleKey(key);
            glEffect().updateKeyboard(key);
        }
        if (key != null && mListener != null) {
            mListener.onPressKey(key.getCode());
        }
    }

    /** Releases the pressed key; a tap's release inputs its code. */
    private void releaseKey(boolean input, float x, float y) {
        Key key = mPressedKey;
        mPressedKey = null;
        if (key != null && mListener != null) {
            if (input) {
                mListener.onCodeInput(key.getCode(), (int) x, (int) y);
            }
            mListener.onReleaseKey(key.getCode());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mKeyboard == null) {
            return;
        }
        List<Key> keys = mKeyboard.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            Key key = keys.get(i);
            mPaint.setTextSize(key.getHeight() * KEY_LABEL_RATIO);
            drawCentred(canvas, key.getLabel(), key.getX() + key.getWidth() / 2f, key.getY() + key.getHeight() / 2f);
        }
        for (int i = 0; i < mGestureTrail.size(); i++) {
            drawCentred(canvas, TRAIL_DOT, mGestureTrail.get(i).x, mGestureTrail.get(i).y);
        }
        if (mPreviewKey != null) {
            mPaint.setTextSize(mPreviewKey.getHeight() * PREVIEW_LABEL_RATIO);
            drawCentred(canvas, mPreviewKey.getLabel(), mPreviewKey.getX() + mPreviewKey.getWidth() / 2f,
                    mPreviewKey.getY() - mPreviewKey.getHeight() / 2f);
        }
    }

    private void drawCentred(Canvas canvas, String text, float centreX, float centreY) {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        canvas.drawText(text, centreX - mPaint.measureText(text) / 2,
                centreY - (metrics.ascent + metrics.descent) / 2, mPaint);
    }
}
