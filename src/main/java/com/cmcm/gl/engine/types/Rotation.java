package com.cmcm.gl.engine.types;

/**
 * A mutable three-float vector, used as position, rotation (Euler angles), scale and vertex.
 */
public class Rotation {
    public float x;
    public float y;
    public float z;

    public Rotation() {
    }

    public Rotation(float x, float y, float z) {
        setAll(x, y, z);
    }

    public void setAll(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Rotation other) {
        setAll(other.x, other.y, other.z);
    }

    public void reset() {
        setAll(0, 0, 0);
    }

    /**
     * Returns a new vector, so later changes to either one do not affect the other.
     */
    public Rotation copy() {
        return new Rotation(x, y, z);
    }

    public void add(Rotation other) {
        x += other.x;
        y += other.y;
        z += other.z;
    }

    /** Rotates the point about the X axis by the given angle in radians. */
    public void rotateX(float radians) {
        // A positive angle turns +y towards +z: (0, 1, 0) rotated by pi/2 gives about (0, 0, 1).
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // y is overwritten first, so its old value is kept here for computing z.
        float oldY = y;
        y = oldY * cos - z * sin;
        z = oldY * sin + z * cos;
    }

    /** Rotates the point about the Y axis by the given angle in radians. */
    public void rotateY(float radians) {
        // A positive angle turns +z towards +x: (0, 0, 1) rotated by pi/2 gives about (1, 0, 0).
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float oldX = x;
        x = oldX * cos + z * sin;
        z = z * cos - oldX * sin;
    }

    /** Rotates the point about the Z axis by the given angle in radians. */
    public void rotateZ(float radians) {
        // A positive angle turns +x towards +y: (1, 0, 0) rotated by pi/2 gives about (0, 1, 0).
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float oldX = x;
        x = oldX * cos - y * sin;
        y = oldX * sin + y * cos;
    }
}
