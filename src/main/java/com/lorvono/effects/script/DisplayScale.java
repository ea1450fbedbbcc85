/*
 * Static screen-metrics helpers: init stores the DisplayMetrics taken from Resources, and the size
 * getters, scale factors and dp/px conversions all read them. Before init the size and density
 * getters return 0, while the conversions use the metrics directly, so init must run first. Height
 * and width scale factors compare the screen with a 1280 by 720 reference at density 2 and are
 * cached on first use.
 */
package com.lorvono.effects.script;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayScale {

    private static DisplayMetrics displayMetrics;
    private static Float heightScale;
    private static Float widthScale;
    private static int fallbackWidth = 480;
    private static int fallbackHeight = 800;
    private static int defaultWidth = 480;
    private static int defaultHeight = 800;
    private static boolean initialized = false;


    private static float getHeightScale() {
        if (heightScale == null) {
            // Computed once and never refreshed, e.g. 1920 px tall at density 3 gives 1920 * 2 /
            // (3 * 1280) = 1.0.
            heightScale = getScreenHeight() * 2.0f / (getDensity() * 1280.0f);
        }

        return heightScale;
    }
    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight() {

        return displayMetrics == null ? 0 :
            displayMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {

        return displayMetrics == null ? 0 :
                displayMetrics.widthPixels;
    }

    /**
     * 像素转dp
     */
    public static int pxToDp(float pixels) {

        // Code 6 takes the division branch below, e.g. 300 px at density 2 gives 150; the int cast
        // truncates.
        return (int)convertDimension(6, pixels, displayMetrics);
    }


    private static float getWidthScale() {
        if (widthScale == null) {
            // Computed once and never refreshed, e.g. 1080 px wide at density 3 gives 1080 * 2 /
            // (3 * 720) = 1.0.
            widthScale = getScreenWidth() * 2.0f / (getDensity() * 720.0f);
        }

        return widthScale;
    }

    /**
     * 获取当前屏幕密度
     */
    public static float getDensity() {

        return displayMetrics == null ? 0 :
                displayMetrics.density;
    }

    /**
     * 转换dimension
     */
    private static float convertDimension(int unit, float value, DisplayMetrics metrics) {
        // Units with no assignment, including inches, millimetres, points and any code outside the
        // listed ones, return 0.
        float result = 0;
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_DIP:
            case TypedValue.COMPLEX_UNIT_SP: {
                result = TypedValue.applyDimension(unit, value, metrics);
                break;
            }
            case TypedValue.COMPLEX_UNIT_IN:
                break;
            case TypedValue.COMPLEX_UNIT_MM:
                break;
            case TypedValue.COMPLEX_UNIT_PT:
                break;
            // Codes 6 to 10 are handled here rather than by TypedValue.
            case 6: {
                result = value / metrics.density;
                break;
            }
            case 7: {
                result = value / metrics.scaledDensity;
                break;
            }
            case 8: {
                // Code 8 scales the value by the height factor and then converts it as dp to
                // pixels; code 10 does the same with the width factor, and code 9 returns only the
                // scaled value.
                result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getHeightScale() * value, metrics);
                break;
            }
            case 9:{
                result = value * getHeightScale();
                break;
            }
            case 10: {
                result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getWidthScale() * value, metrics);
                break;
            }
        }

        return result;
    }


    /**
     * dp转像素
     */
    public static int dpToPx(float dp) {

        // The cast truncates toward zero, e.g. 10.5 dp at density 1.5 gives 15.75 and returns 15.
        return (int)convertDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static void init(Resources resources) {
        // Only replaces the metrics; scale factors already cached are kept.
        displayMetrics = resources.getDisplayMetrics();
    }
}
