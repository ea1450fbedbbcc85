package com.cmcm.gl.engine.egl;

import java.util.ArrayList;

/**
 * Keeps the holders of GL ids, to tell them when the EGL context was lost.
 */
public class ContextRecycleRegistry {
    private static final ArrayList<ContextRecycleListener> listeners = new ArrayList<ContextRecycleListener>();

    public static void register(ContextRecycleListener listener) {
        synchronized (listeners) {
            // Duplicates are not checked; a listener registered twice is told twice.
            listeners.add(listener);
        }
    }

    public static void recycleAll() {
        synchronized (listeners) {
            // Listeners are called while the lock is held.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onEGLContextRecycle();
            }
        }
    }
}
