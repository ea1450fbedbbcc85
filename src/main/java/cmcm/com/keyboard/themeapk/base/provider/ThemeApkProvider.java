/*
 * Answers each `KeyboardBaseInterface` query with a fixed value and keeps no state. Sizes and
 * counts are 0, and the yes/no answers are false. Strings, the context, handlers, subtypes and
 * file hashes are null. Scale factors are 1, and sizes and drawables pass through unchanged. The
 * void hooks ignore their arguments, so a caller relying on any of them gets no side effect.
 */
package cmcm.com.keyboard.themeapk.base.provider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.inputmethod.InputMethodSubtype;

import com.cmcm.strings.KeyboardBaseInterface;

import java.io.File;

/**
 * What the keyboard library asks of its host, answered for the theme preview: of these only the
 * scroll offset is asked; the other answers are plain defaults.
 */
public class ThemeApkProvider implements KeyboardBaseInterface {

    /**
     * Nothing is kept from the context.
     */
    public ThemeApkProvider(Context context) {
    }

    /** The preview's size as a part of the full-width keyboard's, which no answer uses. */
    public void setScale(float scale) {
    }

    @Override
    public int getKeyboardWidth() {
        return 0;
    }

    @Override
    public float getKeyboardHeight() {
        return 0;
    }

    @Override
    public float getSuggestionHeight() {
        return 0;
    }

    /**
     * An identity mapping: a size of 12 comes back as 12, so sizes stay in the caller's units.
     */
    @Override
    public float scaleSize(float size) {
        return size;
    }

    /**
     * A factor of 1 leaves every key height as the keyboard defines it.
     */
    @Override
    public float getKeyHeightScale() {
        return 1;
    }

    /**
     * Likewise, key text keeps its defined size.
     */
    @Override
    public float getKeyTextScale() {
        return 1;
    }

    /** The preview keyboard does not scroll. */
    @Override
    public int getScrollOffset() {
        return 0;
    }

    @Override
    public boolean isKeyboardVisible() {
        return false;
    }

    /**
     * Every resource id gets null, never a looked-up string.
     */
    @Override
    public String getStringById(int resId) {
        return null;
    }

    @Override
    public void recycleBitmap(Bitmap bitmap) {
    }

    /**
     * No context is handed out, although the constructor receives one.
     */
    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public boolean isLanguageSwitchEnabled() {
        return false;
    }

    @Override
    public int getThemeId() {
        return 0;
    }

    @Override
    public boolean isTablet() {
        return false;
    }

    @Override
    public boolean hasHardwareKeyboard() {
        return false;
    }

    /**
     * No reset takes place.
     */
    @Override
    public void resetKeyboard() {
    }

    /**
     * Events and logs passed here are dropped unrecorded.
     */
    @Override
    public void reportEvent(String event) {
    }

    @Override
    public void reportLog(boolean flag, String name, String... params) {
    }

    /**
     * No hash is computed; the file is not read.
     */
    @Override
    public String getFileHash(File file) {
        return null;
    }

    /**
     * The attribute is not resolved: 0 comes back whatever the index.
     */
    @Override
    public int resolveAttribute(Resources res, TypedArray typedArray, Context mContext, int i) {
        return 0;
    }

    @Override
    public boolean isFeatureEnabled(int feature) {
        return false;
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public int getKeyboardMode() {
        return 0;
    }

    @Override
    public boolean isPredictionEnabled() {
        return false;
    }

    @Override
    public InputMethodSubtype findSubtype(String language, String keyboardMode) {
        return null;
    }

    @Override
    public boolean isSoundEnabled() {
        return false;
    }

    @Override
    public boolean isVoiceInputEnabled() {
        return false;
    }

    /**
     * Whatever message id is given, no handler is supplied.
     */
    @Override
    public Handler getHandler(int msgFullscreenSuggestBegin) {
        return null;
    }

    /**
     * The runnable is dropped and never run, neither now nor later.
     */
    @Override
    public void postTask(Runnable r) {
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    /**
     * The drawable comes back as given; the colours are not applied.
     */
    @Override
    public Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        return drawable;
    }
}
