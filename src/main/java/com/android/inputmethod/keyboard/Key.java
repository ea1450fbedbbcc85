package com.android.inputmethod.keyboard;

/**
 * One key of a {@link Keyboard}: the code it inputs, the label it shows and its place on the
 * keyboard, in pixels.
 */
public class Key {
    private final int mCode;
    private final String mLabel;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;

    public Key(int code, String label, int x, int y, int width, int height) {
        mCode = code;
        mLabel = label;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public int getCode() {
        return mCode;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** Whether the point (keyboard coordinates) falls on the key. */
    public boolean isOnKey(float x, float y) {
        return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
    }
}
