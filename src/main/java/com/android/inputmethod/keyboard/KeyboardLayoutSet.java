package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.SubtypeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import cmcm.com.keyboard.themeapk.base.R;

/**
 * The keyboards of one keyboard layout set, named by the subtype. The layout of an element is
 * the xml resource named by the element's prefix and the set's name (kbd_qwerty: the qwerty
 * alphabet). Built keyboards are kept until {@link #clearKeyboardCache()}.
 */
public final class KeyboardLayoutSet {
    /**
     * Indexes ELEMENT_LAYOUT_PREFIXES; a new element needs a prefix at its index, or getKeyboard
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int ELEMENT_ALPHABET = 0;
    private static final String[] ELEMENT_LAYOUT_PREFIXES = {"kbd_"};

    /** Options: layout rows or keys shown only when on. */
    private static final String OPTION_VOICE_KEY = "voiceKey";
    private static final String OPTION_LANGUAGE_SWITCH_KEY = "languageSwitchKey";
    private static final String OPTION_NUMBER_ROW = "numberRow";

    /**
     * Static, so every layout set shares it; entries are never dropped except by
     * clearKeyboardCache.
     */
    private static final HashMap<String, Keyboard> keyboardCache = new HashMap<String, Keyboard>();

    private final Context context;
    private final String layoutName;
    private final int width;
    private final int height;
    private final HashSet<String> options;
    private final String enterLabel;
    private final String spaceLabel;

    private KeyboardLayoutSet(Builder builder) {
        context = builder.context;
        layoutName = builder.layoutName;
        width = builder.width;
        height = builder.height;
        // Copied, so changing the Builder after build changes neither this set nor its cache key.
        options = new HashSet<String>(builder.options);
        // Only the action bits of imeOptions choose the enter label.
        enterLabel = actionLabel(context.getResources(), builder.editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
        // The language named in itself, e.g. "Deutsch" for de; setSubtype must come before build,
        // or the locale is null here.
        spaceLabel = builder.locale.getDisplayLanguage(builder.locale);
    }

    /** The enter key's label for the editor's action (the preview's editor goes), or null to keep the layout's. */
    private static String actionLabel(Resources res, int action) {
        return action == EditorInfo.IME_ACTION_GO ? res.getString(R.string.label_go_key) : null;
    }

    public Keyboard getKeyboard(int elementId) {
        String name = ELEMENT_LAYOUT_PREFIXES[elementId] + layoutName;
        // Holds every value the Keyboard is built from, so sets equal in all of them share one
        // Keyboard.
        String cacheKey = name + ' ' + width + 'x' + height + ' ' + options + ' ' + enterLabel + ' ' + spaceLabel;
        Keyboard keyboard = keyboardCache.get(cacheKey);
        if (keyboard == null) {
            Resources res = context.getResources();
            // getIdentifier gives 0 for an unknown name, and the Keyboard constructor then fails
            // reading it.
            int layoutId = res.getIdentifier(name, "xml", context.getPackageName());
            keyboard = new Keyboard(res, layoutId, width, height, options, enterLabel, spaceLabel);
            // Stored only after a successful build, so a failing layout is read again on each
            // call.
            keyboardCache.put(cacheKey, keyboard);
        }
        return keyboard;
    }

    /** Forgets the built keyboards. */
    public static void clearKeyboardCache() {
        // Clears for every layout set; the next getKeyboard builds from the layout again.
        keyboardCache.clear();
    }

    /** Collects what a layout set is built for. */
    public static final class Builder {
        private final Context context;
        private final EditorInfo editorInfo;
        private int width;
        private int height;
        private final HashSet<String> options = new HashSet<String>();
        private String layoutName;
        private Locale locale;

        public Builder(Context context, EditorInfo editorInfo) {
            this.context = context;
            this.editorInfo = editorInfo;
        }

        /**
         * Until set, both are 0, and every key is built with zero size.
         */
        public void setKeyboardGeometry(int width, int height) {
            this.width = width;
            this.height = height;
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

        /**
         * Setting an option twice, or clearing an absent one, changes nothing.
         */
        private void setOption(String option, boolean on) {
            if (on) {
                options.add(option);
            } else {
                options.remove(option);
            }
        }

        /** The subtype's locale (language_country) and the layout set its extra value names. */
        public void setSubtype(InputMethodSubtype subtype) {
            // Without that extra value the name is "null", so the layout looked up is kbd_null.
            layoutName = subtype.getExtraValueOf(SubtypeUtils.KEYBOARD_LAYOUT_SET);
            // Only the language part counts: "en_US" gives Locale("en").
            locale = new Locale(subtype.getLocale().split("_")[0]);
        }

        public KeyboardLayoutSet build() {
            return new KeyboardLayoutSet(this);
        }
    }
}
