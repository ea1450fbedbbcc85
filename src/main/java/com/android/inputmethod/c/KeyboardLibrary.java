package com.android.inputmethod.c;

import android.content.Context;

/**
 * The keyboard library's process-wide state (was the obfuscated c.a_2): the application context
 * it works in, from the host's init until its release.
 */
public final class KeyboardLibrary {
    private static final KeyboardLibrary sInstance = new KeyboardLibrary();

    private Context mContext;

    private KeyboardLibrary() {
    }

    public static void init(Context context) {
        sInstance.mContext = context.getApplicationContext();
    }

    public static KeyboardLibrary getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void release() {
        mContext = null;
    }
}
