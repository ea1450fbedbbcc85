package com.cmcm.gl.engine.pool;

import java.util.ArrayList;

/**
 * A LIFO free list: {@link #obtain()} hands back the object released last, or a new one from
 * {@link #create()}. Objects are not reset here; callers reset them before releasing them.
 */
public abstract class ObjectPool {
    private final ArrayList<Object> free = new ArrayList<Object>();

    public abstract Object create();

    public Object obtain() {
        int n = free.size();
        // Taking from the end means the removal shifts no other elements.
        return n == 0 ? create() : free.remove(n - 1);
    }

    /** Returns false when the object is not taken back: null, or already in the pool. */
    public boolean release(Object object) {
        if (object == null) {
            return false;
        }
        // Compares by identity, not equals, and walks the whole list, so each release costs time
        // linear in the pool size. A second release of the same object is refused.
        for (int i = 0, n = free.size(); i < n; i++) {
            if (free.get(i) == object) {
                return false;
            }
        }
        free.add(object);
        return true;
    }
}
