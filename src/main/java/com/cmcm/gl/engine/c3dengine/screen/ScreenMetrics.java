/*
 * Keeps display measurements in static fields for the whole engine. init reads density from the
 * application's resources, derives the scale factors from it, reads the status bar height and
 * finds the display's real short and long sides. setScreenSize then stores a surface size and
 * derives centre-origin bounds from it. Bounds depend on statusBarHeight, so init must run before
 * setScreenSize, and a later init does not recompute them.
 */
package com.cmcm.gl.engine.c3dengine.screen;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cmcm.gl.engine.utils.SystemUiUtils;

import java.lang.reflect.Method;

public class ScreenMetrics {
    public static float density;
    public static boolean portrait;
    public static int screenHeight;
    public static int screenWidth;
    public static float scale;
    public static float thirdScale;
    public static int topBound;
    public static int bottomInset;
    public static int rightBound;
    public static int maxX;
    public static int leftBound;
    public static int shortSide;
    public static int maxY;
    public static int halfHeight;
    public static int bottomBound;
    public static int longSide;
    public static int statusBarHeight;
    public static float scaleRatio;
    public static int halfWidth;
    /**
     * These stay 1 until init sets them from density.
     */
    public static float twoThirdScale = 1.0F;
    public static float halfScale = 1.0F;

    static {
        thirdScale = 1.0F;
        portrait = true;
    }

    public static float dpToPx(float dp) {
        return scale * dp;
    }

    /**
     * Scales by thirdScale, truncates toward zero and bumps odd results by one: with thirdScale 1,
     * 7.6 gives 8; with -7 the remainder is -1, so it gives -6.
     */
    public static int toEvenPixels(float pixels) {
        int evenPixels = (int) (thirdScale * pixels);
        if (evenPixels % 2 != 0) {
            evenPixels += 1;
        }
        return evenPixels;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void readRealSize(Context context) {
        int widthPixels = 0;
        int realHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService("window");
        Display display = wm.getDefaultDisplay();
        try {
            // getRealMetrics only exists from API 17 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
                widthPixels = metrics.widthPixels;
                realHeight = metrics.heightPixels;

                // Sides are stored by length, not orientation, so rotating the device does not
                // swap them.
                if (widthPixels < realHeight) {
                    shortSide = widthPixels;
                    longSide = realHeight;
                } else {
                    shortSide = realHeight;
                    longSide = widthPixels;
                }

            } else {
                // Below API 17 the raw size getters are reached by reflection; any failure is
                // swallowed and leaves the sides as they were.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                try {
                    widthPixels = (Integer) mGetRawW.invoke(display);
                    realHeight = (Integer) mGetRawH.invoke(display);

                    if (widthPixels < realHeight) {
                        shortSide = widthPixels;
                        longSide = realHeight;
                    } else {
                        shortSide = realHeight;
                        longSide = widthPixels;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // Fallback when no real size was read; getMetrics may leave out system decorations. Since
        // the sides are never reset, a failed read on a later call keeps the previous sizes and
        // skips this fallback.
        if (shortSide == 0 || longSide == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            realHeight = dm.heightPixels;
            widthPixels = dm.widthPixels;
            longSide = Math.max(realHeight, widthPixels);
            shortSide = Math.min(realHeight, widthPixels);
        }
    }

    public static float toThirdScale(float size) {
        return thirdScale * size;
    }

    private static void computeBounds() {
        // Origin is the screen centre: for 1080x1920, statusBarHeight 72 and bottomInset 0, left
        // is -540, right 540, bottom -960, top 888 and maxY 1848.
        leftBound = -screenWidth / 2;
        rightBound = -leftBound /* screenWidth/2 */;
        bottomBound = -screenHeight / 2 + bottomInset;
        topBound = screenHeight / 2 - statusBarHeight;
        maxY = screenHeight - statusBarHeight - bottomInset;
        maxX = screenWidth;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        halfWidth = screenWidth / 2;

        screenHeight = height;
        halfHeight = screenHeight / 2;
        // Square sizes count as landscape.
        portrait = (screenHeight > screenWidth);

        computeBounds();
    }

    public static void init(Context ctx) {
        DisplayMetrics metrics = ctx.getApplicationContext().getResources().getDisplayMetrics();
        density = metrics.density;
        scale = metrics.density;
        // scale equals density, so scaleRatio is 1; with density 3, halfScale is 1.5, thirdScale
        // is 1 and twoThirdScale is 2.
        scaleRatio = scale / density;
        halfScale = scale / 2.0F;
        thirdScale = scale / 3.0F;
        twoThirdScale = scale / 1.5F;
        statusBarHeight = SystemUiUtils.getStatusBarHeight(ctx);
        readRealSize(ctx);
    }
}
