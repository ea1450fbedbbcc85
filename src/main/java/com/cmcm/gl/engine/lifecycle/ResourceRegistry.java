/*
 * Collects Releasable objects from any thread and releases them all in one pass, after handling a
 * pending EGL context reset and flushing other pending GL releases. init must run before register
 * or releaseAll, because the list starts out null.
 */
package com.cmcm.gl.engine.lifecycle;

import com.cmcm.gl.engine.egl.ContextRecycleRegistry;
import com.cmcm.gl.engine.framebuffer.FrameBufferCache;
import com.cmcm.gl.engine.resource.PendingReleases;

import java.util.ArrayList;

public class ResourceRegistry {

    private static ArrayList<Releasable> releasables;
    private static boolean needsReset = false;

    public static void releaseAll() {
        // A flagged reset is handled once and cleared, ahead of the idle-buffer and
        // pending-release steps.
        if (needsReset) {
            ContextRecycleRegistry.recycleAll();
            FrameBufferCache.reset();
            needsReset = false;
        }

        FrameBufferCache.releaseIdleBuffers();
        PendingReleases.flush();

        synchronized (releasables) {
            for (int i = 0; i < releasables.size(); i++) {
                releasables.get(i).release();
            }
            // Registration shares this lock, so objects registered during the loop wait and land
            // in the next pass; clearing means each registration is released once.
            releasables.clear();
        }
    }

    /** A new EGL context: the next frame drops the GL names made in the last one. */
    public static void resetContext() {
        needsReset = true;
    }

    public static void init() {
        releasables = new ArrayList<>();
    }

    public static void register(Releasable releasable) {
        synchronized (releasables) {
            releasables.add(releasable);
        }
    }

}
