package com.cmcm.gl.view;

import android.graphics.Rect;
import android.view.Surface;

import com.cmcm.gl.engine.cache.CacheManager;
import com.cmcm.gl.engine.render3.NodeContext;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * The renderer of a GL view tree (after the platform's hidden API-21 HardwareRenderer):
 * {@link #draw} records the tree on the UI thread for the GL thread to draw.
 */
public abstract class HardwareRenderer {

    /** Told around the drawing of the tree into the root canvas. */
    public interface HardwareDrawCallbacks {
        void onHardwarePreDraw(HardwareCanvas canvas);

        void onHardwarePostDraw(HardwareCanvas canvas);
    }

    protected abstract void buildLayer(NodeContext node);

    protected abstract void destroy();

    protected abstract void destroyHardwareResources(GLView view);

    protected abstract void detachSurfaceTexture(long layer);

    /**
     * GLViewRootImpl calls this on the main thread after layout, passing itself as the callbacks.
     */
    protected abstract void draw(GLView view, GLView.AttachInfo attachInfo, HardwareDrawCallbacks callbacks);

    protected abstract void dumpGfxInfo(PrintWriter pw, FileDescriptor fd);

    protected abstract void fence();

    protected abstract int getHeight();

    protected abstract int getWidth();

    protected abstract void invalidate(Surface surface);

    protected abstract void invalidateRoot();

    protected abstract boolean loadSystemProperties();

    protected abstract void notifyFramePending();

    protected abstract boolean pauseSurface(Surface surface);

    protected abstract void setOpaque(boolean opaque);

    protected abstract void setup(int width, int height, Rect surfaceInsets);

    protected abstract void setName(String name);

    protected abstract void stopDrawing();

    /**
     * Throws when the surface cannot get the resources it needs.
     */
    protected abstract void updateSurface(Surface surface) throws Surface.OutOfResourcesException;

    /**
     * Throws when the surface cannot get the resources it needs to start drawing.
     */
    protected abstract boolean initialize(Surface surface) throws Surface.OutOfResourcesException;

    /**
     * The caches that hold the tree's GL resources.
     */
    public abstract CacheManager getCacheManager();
}
