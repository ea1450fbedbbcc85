package com.cmcm.gl.engine.resource;

import java.util.ArrayList;

/**
 * Releases of GL objects asked for off the GL thread, run on the GL thread by {@link #flush()}.
 */
public class PendingReleases {
    private static final ArrayList<Runnable> pending = new ArrayList<Runnable>();

    public static void queue(Runnable release) {
        synchronized (pending) {
            pending.add(release);
        }
    }

    public static void flush() {
        Runnable[] releases;
        synchronized (pending) {
            // The queue is copied and cleared under the lock, and the releases run outside it, so
            // queue() is not held up by GL work. A release queued meanwhile waits for the next
            // flush.
            releases = pending.toArray(new Runnable[0]);
            pending.clear();
        }
        for (Runnable release : releases) {
            release.run();
        }
    }
}
