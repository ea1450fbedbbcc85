package cmcm.com.keyboard.themeapk.base.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.b.ResourceUtils;
import com.cmcm.strings.KeyboardBaseInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cmcm.com.keyboard.themeapk.base.R;
import cmcm.com.keyboard.themeapk.base.ThemeApplyActivity;
import cmcm.com.keyboard.themeapk.base.userbehavior.BehaviorReporter;

/**
 * What the keyboard library asks of its host, answered for the theme preview: a keyboard of the
 * default size scaled to the preview's container, alphabet mode only, no prediction, sound or
 * language switch, and reports to the behaviour reporter.
 */
public class ThemeApkProvider implements KeyboardBaseInterface {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float scale = 1.0F;

    public ThemeApkProvider(Context context) {
        this.context = context;
    }

    /** The preview's size as a part of the full-width keyboard's. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    private Resources res() {
        return context.getResources();
    }

    @Override
    public int getKeyboardWidth() {
        return Math.round(scaleSize(ResourceUtils.getDefaultKeyboardWidth(res())));
    }

    @Override
    public float getKeyboardHeight() {
        return scaleSize(ResourceUtils.getDefaultKeyboardHeight(res()));
    }

    @Override
    public float getSuggestionHeight() {
        return scaleSize(res().getDimension(R.dimen.suggestion_strip_height));
    }

    @Override
    public float scaleSize(float size) {
        return size * scale;
    }

    @Override
    public float getKeyHeightScale() {
        return scale;
    }

    @Override
    public float getKeyTextScale() {
        return scale;
    }

    /** The preview keyboard does not scroll. */
    @Override
    public int getScrollOffset() {
        return 0;
    }

    @Override
    public boolean isKeyboardVisible() {
        return true;
    }

    @Override
    public String getStringById(int resId) {
        return context.getString(resId);
    }

    @Override
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isLanguageSwitchEnabled() {
        return false;
    }

    @Override
    public int getThemeId() {
        return Integer.parseInt(ThemeApplyActivity.getThemeId());
    }

    @Override
    public boolean isTablet() {
        return res().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public boolean hasHardwareKeyboard() {
        Configuration config = res().getConfiguration();
        return config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    @Override
    public void resetKeyboard() {
        KeyboardLayoutSet.clearKeyboardCache();
    }

    @Override
    public void reportEvent(String event) {
        BehaviorReporter.getInstance().report(false, event);
    }

    @Override
    public void reportLog(boolean flag, String name, String... params) {
        BehaviorReporter.getInstance().report(flag, name, params);
    }

    @Override
    public String getFileHash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    @Override
    public int resolveAttribute(Resources res, TypedArray typedArray, Context mContext, int i) {
        return typedArray.getResourceId(i, 0);
    }

    @Override
    public boolean isFeatureEnabled(int feature) {
        return false;
    }

    @Override
    public boolean isPortrait() {
        return res().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public int getKeyboardMode() {
        return KeyboardLayoutSet.ELEMENT_ALPHABET;
    }

    @Override
    public boolean isPredictionEnabled() {
        return false;
    }

    @Override
    public InputMethodSubtype findSubtype(String language, String keyboardMode) {
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(language)
                .setSubtypeMode(keyboardMode)
                .build();
    }

    @Override
    public boolean isSoundEnabled() {
        return false;
    }

    @Override
    public boolean isVoiceInputEnabled() {
        return true;
    }

    @Override
    public Handler getHandler(int msgFullscreenSuggestBegin) {
        return handler;
    }

    @Override
    public void postTask(Runnable r) {
        handler.post(r);
    }

    @Override
    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The qwerty layout's keys are a tenth of its width. */
    @Override
    public int getColumnCount() {
        return 10;
    }

    @Override
    public Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        Drawable tinted = drawable.mutate();
        tinted.setTintList(colors);
        return tinted;
    }
}
