package com.cmcm.gl.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import com.cmcm.gl.engine.render3.GLRenderView;

/**
 * The root of a GL view tree, a stripped-down ViewRootImpl: it parents the root view, and its
 * traversals, posted to the UI thread, lay the tree out at the surface size and have the
 * renderer draw it.
 */
public class GLViewRootImpl implements HardwareRenderer.HardwareDrawCallbacks {
    private final HardwareRenderer mRenderer;
    private final GLView.AttachInfo mAttachInfo;
    /**
     * Traversals always run on the main looper, whichever thread scheduled them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GLView mView;
    private int mWidth;
    private int mHeight;
    private boolean mTraversalScheduled;

    private final Runnable mTraversalRunnable = new Runnable() {
        @Override
        public void run() {
            performTraversals();
        }
    };

    /** The display and surface are not kept: the surface reports its size through onWinFrameSizeChange. */
    public GLViewRootImpl(Context context, Display display, HardwareRenderer renderer, GLRenderView surface) {
        mRenderer = renderer;
        mAttachInfo = new GLView.AttachInfo(this);
    }

    public void setView(GLView view, WindowManager.LayoutParams attrs, GLView panelParentView) {
        mView = view;
        view.dispatchAttachedToWindow(mAttachInfo);
        // The first traversal lays out and draws the new view.
        scheduleTraversals();
    }

    public GLView getView() {
        return mView;
    }

    public GLView.AttachInfo getAttachInfo() {
        return mAttachInfo;
    }

    public void onWinFrameSizeChange(int width, int height) {
        mWidth = width;
        mHeight = height;
        scheduleTraversals();
    }

    /** Asks for a traversal; it is only posted, so the GL thread may call it. */
    public void invalidate() {
        scheduleTraversals();
    }

    void scheduleTraversals() {
        // The flag is tested and set under the lock, so calls from several threads post at most
        // one traversal.
        synchronized (this) {
            if (mTraversalScheduled) {
                return;
            }
            mTraversalScheduled = true;
        }
        mHandler.post(mTraversalRunnable);
    }

    public void unscheduleTraversals() {
        synchronized (this) {
            mTraversalScheduled = false;
        }
        // The flag is cleared and the pending post removed, so a later schedule posts again.
        mHandler.removeCallbacks(mTraversalRunnable);
    }

    public void dispatchDetachedFromWindow() {
        if (mView != null) {
            mView.dispatchDetachedFromWindow();
            // With no view set, any traversal still queued lays out and draws nothing.
            mView = null;
        }
        unscheduleTraversals();
    }

    /** Invalidations made while the tree is laid out are drawn by this traversal: none is posted. */
    private void performTraversals() {
        GLView host = mView;
        if (host != null) {
            // The root always fills the surface; before the first onWinFrameSizeChange the size is
            // 0 x 0.
            host.layout(0, 0, mWidth, mHeight);
        }
        synchronized (this) {
            // The flag is cleared before drawing, so an invalidation made while recording posts a
            // new traversal.
            mTraversalScheduled = false;
        }
        if (host != null) {
            mRenderer.draw(host, mAttachInfo, this);
        }
    }

    /** Nothing is drawn under the tree. */
    @Override
    public void onHardwarePreDraw(HardwareCanvas canvas) {
    }

    /** Nothing is drawn over the tree. */
    @Override
    public void onHardwarePostDraw(HardwareCanvas canvas) {
    }
}
