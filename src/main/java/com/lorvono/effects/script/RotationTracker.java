/*
 * Measures how far the device has turned since the first rotation vector it was given. The first
 * non-null call stores that reading as the reference and returns null; each later call returns the
 * angle change from that reference. The returned array is reused on every call, so a caller that
 * keeps a value must copy it.
 */
package com.lorvono.effects.script;

import android.hardware.SensorManager;

class RotationTracker {
    private float[] angleChange = new float[3];
    private boolean hasReference = false;
    private float [] referenceMatrix = new float[16];
    private float [] currentMatrix = new float[16];
    private float [] deltaMatrix = new float[16];
    private float[] quaternionBuffer;

    protected void setReference(float[] rotationVector) {
        SensorManager.getRotationMatrixFromVector(referenceMatrix, rotationVector);
        hasReference = true;
    }

    float[] toQuaternion(final float[] rv) {
        // Vectors with more than four components are cut to their first four in a reused buffer
        // before conversion; shorter ones pass through unchanged.
        if (rv.length > 4) {
            if (quaternionBuffer == null) {
                quaternionBuffer = new float[4];
            }

            System.arraycopy(rv, 0, quaternionBuffer, 0, 4);
            return quaternionBuffer;
        }
        return rv;
    }

    public float[] getAngleChange(float[] rotationVector) {
        if (rotationVector != null) {
            float[] value = toQuaternion(rotationVector);
            if (!hasReference) {
                setReference(value);
            } else {
                SensorManager.getRotationMatrixFromVector(currentMatrix, value);
                // Android fills the result with the azimuth, pitch and roll changes in slots 0, 1
                // and 2, in radians.
                SensorManager.getAngleChange(angleChange, currentMatrix, referenceMatrix);
                return angleChange;
            }
        }

        return null;
    }

}
