package com.android.inputmethod.latin;

import android.content.Context;

/**
 * The keyboard library's process-wide state: the application context it works in, from the
 * host's init until its release.
 */
public final class KeyboardLibrary {
    private static final KeyboardLibrary instance = new KeyboardLibrary();

    private Context context;

    private KeyboardLibrary() {
    }

    public static void init(Context context) {
        // Only the application context is kept, so an activity or service passed in is not held
        // for the life of the process.
        instance.context = context.getApplicationContext();
    }

    public static KeyboardLibrary getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void release() {
        // getContext returns null after release, until init runs again.
        context = null;
    }
}
