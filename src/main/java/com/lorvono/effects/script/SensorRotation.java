/*
 * Exposes Android SensorManager rotation math to scripts through call, keyed by method name, plus
 * parallax helpers built on one shared RotationTracker. The tracker and the work arrays are
 * static, so every instance and caller shares one reference orientation, and convertRotationVector
 * returns the same array each time. The matrix and orientation methods write into the arrays a
 * script passes and return those arrays.
 */
package com.lorvono.effects.script;

import android.hardware.SensorManager;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

public class SensorRotation implements ScriptCallable {

    private static float[] identityMatrix = new float[]{1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1};
    private static final float[] degreesOut = {0.0f, 0.0f, 0.0f};
    /**
     * Static work matrix reused by convertRotationVector on every call.
     */
    private static final float[] rotationMatrix = new float[16];
    private static final float[] orientation = new float[9];

    /**
     * Shared by all parallax and XYZ methods, so the first of them to see a vector fixes the
     * reference for all.
     */
    private  static final  RotationTracker tracker = new RotationTracker();

    private static float[] whiteColor = {1, 1, 1, 1};

    private static float[] defaultColor = {1, 0, 0, 1.0f};
    private static float[] fallbackColor = {1, 0, 0, 1.0f};
    private static float[] accentColor = {1, 0, 0, 1.0f};




    public static float[] getRotationXYZDegreesArray(float[] value) {
        // Converts in place the new array from getRotationXYZArray, radians to degrees.
        float[] result = getRotationXYZArray(value);
        for (int i = 0; i < 3; i++) {
            result[i] = (float)Math.toDegrees(result[i]);
        }

        return result;
    }


    public static float getParallaxY(float[] value) {
        // The first call only records the reference and returns 0; afterwards the result is the
        // pitch change, negated.
        float[] parallax = tracker.getAngleChange(value);
        float result = 0;
        if (parallax != null && parallax.length > 2) {
            result = -parallax[1];
        }

        return result;
    }


    public static float getParallaxX(float[] value) {
        // The first call returns 0; afterwards the result is the roll change, not negated.
        float[] parallax = tracker.getAngleChange(value);
        float result = 0;
        if (parallax != null && parallax.length > 2) {
            result = parallax[2];
        }

        return result;
    }

    /**
     * 计算方向
     */
    public static float[] getOrientation(float[] rotationMatrix, float[] outAngles) {
        SensorManager.getOrientation(rotationMatrix, outAngles);
        return outAngles;
    }


    public static float[] getRotationXYZArray(float[] value) {
        float[] parallax = tracker.getAngleChange(value);
        // Reorders the change to pitch, roll, azimuth; stays all zeros on the first call or for a
        // null vector.
        float[] result = {0,0,0};

        if (parallax != null && parallax.length > 2) {
            result[0] = parallax[1];
            result[1] = parallax[2];
            result[2] = parallax[0];
        }

        return result;
    }


    /**
     * 由旋转向量计算方向角度（度）
     */
    public static float[] convertRotationVector(float[] value) {

        SensorManager.getRotationMatrixFromVector(
                rotationMatrix , value);
        // Remaps with device X as world X and device Z as world Y before reading the orientation.
        SensorManager.remapCoordinateSystem(rotationMatrix,
                SensorManager.AXIS_X, SensorManager.AXIS_Z,
                rotationMatrix);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // Output order is pitch, azimuth, roll in degrees, not the azimuth-first order of
        // getOrientation.
        degreesOut[0] = (float)Math.toDegrees(orientation[1]);
        degreesOut[1] = (float)Math.toDegrees(orientation[0]);
        degreesOut[2] = (float)Math.toDegrees(orientation[2]);
        return degreesOut;
    }


    public static float[] remapCoordinateSystem(float[] inRotationMatrix,
                                                int x, int y,
                                                float[] outMatrix) {
        SensorManager.remapCoordinateSystem(inRotationMatrix,
                x, y, outMatrix);
        return outMatrix;
    }

    public static float[] getRotationMatrixFromVector(float[] outMatrix,
                                                      float[] rotationVector){
        SensorManager.getRotationMatrixFromVector(outMatrix, rotationVector);
        return outMatrix;
    }


    @Override
    public ParameterObject call(String methodName, ParameterObject... value) {

        ParameterObject result = null;
        // Scripts reach convertRotationVector under the name "covertRotationVector".
        if ("covertRotationVector".equals(methodName)) {
            result = new ParameterObject(convertRotationVector(value[0].mFAValue));
        } else if ("getRotationMatrixFromVector".equals(methodName)) {
            result = new ParameterObject(getRotationMatrixFromVector(value[0].mFAValue, value[1].mFAValue));
        } else if ("remapCoordinateSystem".equals(methodName)) {
            // Axis codes arrive as floats and are truncated to int.
            result = new ParameterObject(remapCoordinateSystem(
                    value[0].mFAValue, (int) value[1].mFValue, (int) value[2].mFValue, value[3].mFAValue));
        } else if ("getOrientation".equals(methodName)) {
            result = new ParameterObject(getOrientation(
                    value[0].mFAValue, value[1].mFAValue));
        } else if ("getParallaxX".equals(methodName)) {
            result = new ParameterObject(getParallaxX(value[0].mFAValue));
        } else if ("getParallaxY".equals(methodName)) {
            result = new ParameterObject(getParallaxY(value[0].mFAValue));
        } else if ("getRotationXYZArray".equals(methodName)) {
            result = new ParameterObject(getRotationXYZArray(value[0].mFAValue));
        } else if ("getRotationXYZDegreesArray".equals(methodName)) {
            result = new ParameterObject(getRotationXYZDegreesArray(value[0].mFAValue));
        }

        return result;
    }
}
