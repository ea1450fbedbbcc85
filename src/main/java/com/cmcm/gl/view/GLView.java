/*
 * A small view-tree node for the GL renderer. Invalidation sets mRecordNeeded on the view and
 * mChildDirty up the parent chain, and the topmost attached view asks its GLViewRootImpl to
 * schedule a traversal. During that traversal, updateViewTreeDisplayList re-records only the views
 * marked for recording and walks into those whose descendants are marked. layout stores the
 * bounds, invalidates when they change and notifies listeners. A background drawable becomes
 * either a colour fill or a cached bitmap drawn across the view.
 */
package com.cmcm.gl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cmcm.gl.engine.render3.NodeContext;

import java.util.ArrayList;

/**
 * A view drawn by the GL renderer. It is recorded into its own {@link NodeContext} when
 * invalidated; an invalidation climbs to the {@link GLViewRootImpl}, which schedules a traversal.
 */
public class GLView {
    public static final int NO_ID = -1;

    /** What a view attached to a GL window shares with its root. */
    public static class AttachInfo {
        public long mDrawingTime;
        public IBinder mWindowToken;
        final GLViewRootImpl mViewRootImpl;

        AttachInfo(GLViewRootImpl viewRootImpl) {
            mViewRootImpl = viewRootImpl;
        }
    }

    /** Told when a layout changed the view's bounds. */
    public interface OnLayoutChangeListener {
        void onLayoutChange(GLView v, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom);
    }

    private final Context mContext;
    private int mId = NO_ID;
    GLViewGroup mParent;
    AttachInfo mAttachInfo;
    private ViewGroup.LayoutParams mLayoutParams;
    int mLeft;
    int mTop;
    int mRight;
    int mBottom;
    private Drawable mBackground;
    private Bitmap mBackgroundBitmap;
    private ArrayList<OnLayoutChangeListener> mOnLayoutChangeListeners;
    /**
     * Created lazily by the first updateViewTreeDisplayList.
     */
    private NodeContext mRenderNode;
    /** The view's own ops must be recorded again. */
    boolean mRecordNeeded = true;
    /** A view below this one must be recorded again. */
    boolean mChildDirty;

    public GLView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public GLView findViewById(int id) {
        // A plain view matches only itself, so NO_ID (-1) matches a view that was never given an
        // id.
        return id == mId ? this : null;
    }

    public GLViewGroup getParent() {
        return mParent;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        requestLayout();
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getWidth() {
        return mRight - mLeft;
    }

    public int getHeight() {
        return mBottom - mTop;
    }

    public void layout(int left, int top, int right, int bottom) {
        int oldLeft = mLeft;
        int oldTop = mTop;
        int oldRight = mRight;
        int oldBottom = mBottom;
        // Invalidation and listeners run only when some edge moves. onLayout runs either way, so a
        // group can lay out its children even when its own bounds are unchanged.
        boolean changed = left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom;
        if (changed) {
            mLeft = left;
            mTop = top;
            mRight = right;
            mBottom = bottom;
            invalidate();
        }
        onLayout(changed, left, top, right, bottom);
        if (changed && mOnLayoutChangeListeners != null) {
            // Iterates over a copy, so a listener may add listeners during the callback without
            // disturbing this loop.
            ArrayList<OnLayoutChangeListener> listeners = new ArrayList<OnLayoutChangeListener>(mOnLayoutChangeListeners);
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onLayoutChange(this, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
        }
    }

    /** Lays out the children; a plain view has none. */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        if (mOnLayoutChangeListeners == null) {
            mOnLayoutChangeListeners = new ArrayList<OnLayoutChangeListener>();
        }
        mOnLayoutChangeListeners.add(listener);
    }

    public void setBackgroundColor(int color) {
        setBackground(new ColorDrawable(color));
    }

    public void setBackgroundResource(int resId) {
        // A resource id of 0 clears the background.
        setBackground(resId == 0 ? null : mContext.getDrawable(resId));
    }

    public void setBackground(Drawable background) {
        mBackground = background;
        // Drops the cached bitmap so that drawBackground renders the new drawable.
        mBackgroundBitmap = null;
        invalidate();
    }

    public void invalidate() {
        mRecordNeeded = true;
        invalidateParent();
    }

    void invalidateParent() {
        if (mParent != null) {
            // Stops at an ancestor that is already marked, because the call that marked it also
            // marked the path above it. Each invalidation climbs only as far as it sets new flags.
            if (!mParent.mChildDirty) {
                mParent.mChildDirty = true;
                mParent.invalidateParent();
            }
        } else if (mAttachInfo != null) {
            mAttachInfo.mViewRootImpl.scheduleTraversals();
        }
    }

    /** A traversal lays the whole tree out again. */
    public void requestLayout() {
        // Every request climbs to the root, and no view keeps a layout flag of its own.
        if (mParent != null) {
            mParent.requestLayout();
        } else if (mAttachInfo != null) {
            mAttachInfo.mViewRootImpl.scheduleTraversals();
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return onTouchEvent(event);
    }

    /** A plain view handles no touch. */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    void dispatchAttachedToWindow(AttachInfo info) {
        mAttachInfo = info;
    }

    void dispatchDetachedFromWindow() {
        mAttachInfo = null;
    }

    /**
     * Records the view again if it was invalidated, else brings its invalidated descendants up
     * to date, and returns its render node.
     */
    public NodeContext updateViewTreeDisplayList() {
        if (mRenderNode == null) {
            // A fresh node has no recorded ops, so it is always recorded, even if nothing
            // invalidated the view.
            mRenderNode = NodeContext.create(getClass().getSimpleName(), this);
            mRecordNeeded = true;
        }
        mRenderNode.setPosition(mLeft, mTop);
        if (mRecordNeeded) {
            // Both flags are cleared before drawing, so an invalidate raised during draw sets them
            // again for a later pass.
            mRecordNeeded = false;
            mChildDirty = false;
            HardwareCanvas canvas = mRenderNode.beginRecording(this, getWidth(), getHeight());
            try {
                draw(canvas);
            } finally {
                // endRecording runs even if draw throws, so the node is never left in the middle
                // of recording.
                mRenderNode.endRecording(canvas);
            }
        } else if (mChildDirty) {
            mChildDirty = false;
            // The view's own ops are kept and only its descendants are refreshed; a plain view has
            // none.
            dispatchGetDisplayList();
        }
        return mRenderNode;
    }

    void dispatchGetDisplayList() {
    }

    public void draw(Canvas canvas) {
        drawBackground(canvas);
        onDraw(canvas);
        dispatchDraw(canvas);
    }

    protected void onDraw(Canvas canvas) {
    }

    protected void dispatchDraw(Canvas canvas) {
    }

    private void drawBackground(Canvas canvas) {
        if (mBackground instanceof ColorDrawable) {
            canvas.drawColor(((ColorDrawable) mBackground).getColor());
        } else if (mBackground != null) {
            // The drawable is rasterised again only when the view's size differs from the cached
            // bitmap's; for example, a 100x40 view resized to 120x40 redraws it.
            if (mBackgroundBitmap == null || mBackgroundBitmap.getWidth() != getWidth()
                    || mBackgroundBitmap.getHeight() != getHeight()) {
                mBackgroundBitmap = toBitmap(mBackground, getWidth(), getHeight());
            }
            if (mBackgroundBitmap != null) {
                // The whole bitmap is stretched over the view's bounds, and a null result, as for
                // a zero-size view, draws nothing.
                canvas.drawBitmap(mBackgroundBitmap, null, new RectF(0, 0, getWidth(), getHeight()), null);
            }
        }
    }

    /** The drawable as a bitmap: its own for a bitmap drawable, else drawn at width x height. */
    static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap at its own size, which drawBackground then
            // stretches.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Bitmap.createBitmap rejects zero or negative sizes, so a view not yet laid out yields
        // null.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
