package com.android.inputmethod.keyboard;

/**
 * One key of a {@link Keyboard}: the code it inputs, the label it shows and its place on the
 * keyboard, in pixels.
 */
public class Key {
    private final int code;
    private final String label;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * Place and size are in keyboard pixels and are not checked, so a key of zero width or height
     * is never hit.
     */
    public Key(int code, String label, int x, int y, int width, int height) {
        this.code = code;
        this.label = label;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Whether the point (keyboard coordinates) falls on the key. */
    public boolean isOnKey(float x, float y) {
        // Half-open bounds: the left and top edges are on the key, the right and bottom edges are
        // not, so a point on a shared edge falls on one key only.
        return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
    }
}
