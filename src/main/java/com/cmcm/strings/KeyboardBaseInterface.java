/*
 * Declares the host services that keyboard code reaches through a single object: screen and size
 * metrics, settings flags, string and attribute lookup, event and log reporting, bitmap and
 * drawable helpers, and posting work to a handler. No behavior is defined here;
 * KeyboardBaseProvider holds the one implementation that callers fetch.
 */
package com.cmcm.strings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.inputmethod.InputMethodSubtype;

import java.io.File;

public interface KeyboardBaseInterface {
    int getKeyboardWidth();

    boolean isKeyboardVisible();

    String getStringById(int resId);

    void recycleBitmap(Bitmap bitmap);

    Context getContext();

    boolean isLanguageSwitchEnabled();

    int getThemeId();

    boolean isTablet();

    boolean hasHardwareKeyboard();

    void resetKeyboard();

    void reportEvent(String event);

    String getFileHash(File file);

    float getKeyHeightScale();

    int resolveAttribute(Resources res, TypedArray typedArray, Context mContext, int i);

    boolean isFeatureEnabled(int feature);

    /**
     * The boolean comes before the name because a varargs parameter must be last; callers may pass
     * no params at all.
     */
    void reportLog(boolean flag, String name, String... params);

    boolean isPortrait();

    float scaleSize(float size);

    int getKeyboardMode();

    boolean isPredictionEnabled();

    float getKeyboardHeight();

    float getKeyTextScale();

    InputMethodSubtype findSubtype(String language, String keyboardMode);

    boolean isSoundEnabled();

    boolean isVoiceInputEnabled();

    Handler getHandler(int msgFullscreenSuggestBegin);

    void postTask(Runnable r);

    String getAppVersion();

    int getColumnCount();

    Drawable tintDrawable(Drawable drawable, ColorStateList colors);

	float getSuggestionHeight();

	int getScrollOffset();
}
