/*
 * Turns rotation-vector or gravity readings into two smoothed tilt values. onSensorChanged records
 * the latest sensor type and sets target velocities, and getTiltAngles eases toward those targets.
 * getTiltAngles returns the same internal array on every call, so callers see it change.
 */
package com.cmcm.gl.engine.c3dengine.extension.atlas;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class TiltSensorFilter {
    private int sensorType;
    private float[] rotationMatrix = new float[9];
    private float[] last = null;
    private float velocityX, velocityY;
    private float angleX, angleY;
    private float[] tiltAngles = new float[2];
    private float[] angleChange = new float[3];
    private float[] lastValues = new float[2];
    private float sensitivity;

    public TiltSensorFilter() {
        // Level 10 gives a sensitivity of 10 * 0.003 + 0.03 = 0.06.
        this.setSensitivity(10);
    }

    // slowly pulls the reference rotation matrix towards the current one
    private void lowPass(float[] last, float[] rotationMatrix) {
        // Each call moves the reference 0.2% of the way toward the current matrix, so a held tilt
        // fades out over many events.
        float alpha = 0.002f;
        for (int i = 0; i < last.length; i++) {
            last[i] = last[i] + alpha * (rotationMatrix[i] - last[i]);
        }
    }

    void setSensitivity(int level) {
        this.sensitivity = level * 0.003f + 0.03f;
    }

    public void onSensorChanged(float[] values, int type) {
        this.sensorType = type;

        if (type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, values);

            if (last == null) {
                last = rotationMatrix.clone();
            } else {
                lowPass(last, rotationMatrix);
                SensorManager.getAngleChange(angleChange, rotationMatrix, last);
                // getAngleChange fills index 1 with pitch and index 2 with roll relative to the
                // reference; at sensitivity 0.06, a pitch of 0.5 rad gives 0.06 * sin(0.5) ≈
                // 0.0288.
                velocityX = (float) (sensitivity * Math.sin(angleChange[1]));
                velocityY = (float) (sensitivity * Math.sin(angleChange[2]));
            }
        } else if (type == Sensor.TYPE_GRAVITY) {
            // The axes are swapped, so reading index 1 feeds X. Velocity is the gap from a
            // baseline that moves 10% per event, divided by 10: from baseline 0, a reading of 9.8
            // gives 0.98.
            velocityX = (values[1] - lastValues[1]) / 10;
            velocityY = (values[0] - lastValues[0]) / 10;
            lastValues[1] += (values[1] - lastValues[1]) * 0.1f;
            lastValues[0] += (values[0] - lastValues[0]) * 0.1f;
        }
    }

    public float[] getTiltAngles() {
        float dampening = 0.3f;
        if (sensorType == Sensor.TYPE_ROTATION_VECTOR) {
            if (Math.abs(angleX - velocityX) > 0.0001 || Math.abs(angleY - velocityY) > 0.0001) {
                float deltaX = (velocityX - angleX) * dampening;
                float deltaY = (velocityY - angleY) * dampening;
                angleX += deltaX;
                angleY += deltaY;
                // Dividing by sensitivity undoes the scaling in onSensorChanged: a target of
                // 0.0288 moves angleX from 0 by 0.00864, which gives 0.144.
                tiltAngles[0] = angleX / sensitivity;
                tiltAngles[1] = angleY / sensitivity;
            }
        } else if (sensorType == Sensor.TYPE_GRAVITY) {
            dampening = 0.1f;
            float tdifx = (velocityX - tiltAngles[0]);
            tiltAngles[0] += tdifx * dampening;
            float tdify = (velocityY - tiltAngles[1]);
            tiltAngles[1] += tdify * dampening;
        }
        return tiltAngles;
    }
}
