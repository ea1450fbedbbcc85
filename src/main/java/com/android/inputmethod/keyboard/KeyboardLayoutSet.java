package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.c.SubtypeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import cmcm.com.keyboard.themeapk.base.R;

/**
 * The keyboards of one keyboard layout set, named by the subtype (was the obfuscated
 * keyboard.ad; its builder was keyboard.p). The layout of an element is the xml resource
 * named by the element's prefix and the set's name (kbd_qwerty: the qwerty alphabet). Built
 * keyboards are kept until {@link #clearKeyboardCache()}.
 */
public final class KeyboardLayoutSet {
    public static final int ELEMENT_ALPHABET = 0;
    private static final String[] ELEMENT_LAYOUT_PREFIXES = {"kbd_"};

    /** Options: layout rows or keys shown only when on. */
    private static final String OPTION_VOICE_KEY = "voiceKey";
    private static final String OPTION_LANGUAGE_SWITCH_KEY = "languageSwitchKey";
    private static final String OPTION_NUMBER_ROW = "numberRow";

    private static final HashMap<String, Keyboard> sKeyboardCache = new HashMap<String, Keyboard>();

    private final Context mContext;
    private final String mLayoutName;
    private final int mWidth;
    private final int mHeight;
    private final HashSet<String> mOptions;
    private final String mEnterLabel;
    private final String mSpaceLabel;

    private KeyboardLayoutSet(Builder builder) {
        mContext = builder.mContext;
        mLayoutName = builder.mLayoutName;
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mOptions = new HashSet<String>(builder.mOptions);
        mEnterLabel = actionLabel(mContext.getResources(), builder.mEditorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
        mSpaceLabel = builder.mLocale.getDisplayLanguage(builder.mLocale);
    }

    /** The enter key's label for the editor's action (the preview's editor goes), or null to keep the layout's. */
    private static String actionLabel(Resources res, int action) {
        return action == EditorInfo.IME_ACTION_GO ? res.getString(R.string.label_go_key) : null;
    }

    public Keyboard getKeyboard(int elementId) {
        String name = ELEMENT_LAYOUT_PREFIXES[elementId] + mLayoutName;
        String cacheKey = name + ' ' + mWidth + 'x' + mHeight + ' ' + mOptions + ' ' + mEnterLabel + ' ' + mSpaceLabel;
        Keyboard keyboard = sKeyboardCache.get(cacheKey);
        if (keyboard == null) {
            Resources res = mContext.getResources();
            int layoutId = res.getIdentifier(name, "xml", mContext.getPackageName());
            keyboard = new Keyboard(res, layoutId, mWidth, mHeight, mOptions, mEnterLabel, mSpaceLabel);
            sKeyboardCache.put(cacheKey, keyboard);
        }
        return keyboard;
    }

    /** Forgets the built keyboards (was ad's static method). */
    public static void clearKeyboardCache() {
        sKeyboardCache.clear();
    }

    /** Collects what a layout set is built for (was the obfuscated keyboard.p). */
    public static final class Builder {
        private final Context mContext;
        private final EditorInfo mEditorInfo;
        private int mWidth;
        private int mHeight;
        private final HashSet<String> mOptions = new HashSet<String>();
        private String mLayoutName;
        private Locale mLocale;

        public Builder(Context context, EditorInfo editorInfo) {
            mContext = context;
            mEditorInfo = editorInfo;
        }

        public void setKeyboardGeometry(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public void setVoiceInputKeyEnabled(boolean enabled) {
            setOption(OPTION_VOICE_KEY, enabled);
        }

        public void setLanguageSwitchKeyEnabled(boolean enabled) {
            setOption(OPTION_LANGUAGE_SWITCH_KEY, enabled);
        }

        public void setNumberRowEnabled(boolean enabled) {
            setOption(OPTION_NUMBER_ROW, enabled);
        }

        private void setOption(String option, boolean on) {
            if (on) {
                mOptions.add(option);
            } else {
                mOptions.remove(option);
            }
        }

        /** The subtype's locale (language_country) and the layout set its extra value names. */
        public void setSubtype(InputMethodSubtype subtype) {
            mLayoutName = subtype.getExtraValueOf(SubtypeUtils.KEYBOARD_LAYOUT_SET);
            mLocale = new Locale(subtype.getLocale().split("_")[0]);
        }

        public KeyboardLayoutSet build() {
            return new KeyboardLayoutSet(this);
        }
    }
}
