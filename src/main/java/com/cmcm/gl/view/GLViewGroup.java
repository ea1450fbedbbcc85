/*
 * Keeps an ordered list of child GL views and carries the tree's life cycle through it: attaching
 * and detaching, layout, display-list building, drawing and touch. A child added while the group
 * is in a window is attached at once; otherwise it is attached later, when the group's own attach
 * walks the list. Drawing goes from first child to last. Touch goes from last child to first, with
 * the event's coordinates shifted into the child's frame.
 */
package com.cmcm.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A GL view holding child views. Each child is laid out at the group's origin, moved down by its
 * top margin, as wide and high as its layout params say in pixels, else as the group leaves it.
 */
public class GLViewGroup extends GLView {
    /**
     * List order is drawing order, so later children are drawn over earlier ones and are offered
     * touch first.
     */
    private final ArrayList<GLView> mChildren = new ArrayList<GLView>();

    public GLViewGroup(Context context) {
        super(context);
    }

    public void addView(GLView child) {
        mChildren.add(child);
        child.mParent = this;
        // The child is attached here only if the group is already attached; otherwise the group's
        // dispatchAttachedToWindow attaches it later.
        if (mAttachInfo != null) {
            child.dispatchAttachedToWindow(mAttachInfo);
        }
        // The new child has no bounds until the next layout, so both a layout and a redraw are
        // requested.
        requestLayout();
        invalidate();
    }

    /**
     * Each child is detached (only if the group is attached) and loses its parent before the list
     * is emptied.
     */
    public void removeAllViews() {
        for (int i = 0; i < mChildren.size(); i++) {
            GLView child = mChildren.get(i);
            if (mAttachInfo != null) {
                child.dispatchDetachedFromWindow();
            }
            child.mParent = null;
        }
        mChildren.clear();
        requestLayout();
        invalidate();
    }

    @Override
    public GLView findViewById(int id) {
        // The search is depth-first in child order, with the group itself checked first. The first
        // match wins, so with duplicate ids the earliest view in that order is returned. Null
        // means no view in the subtree has the id.
        if (id == getId()) {
            return this;
        }
        for (int i = 0; i < mChildren.size(); i++) {
            GLView found = mChildren.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < mChildren.size(); i++) {
            GLView child = mChildren.get(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Only MarginLayoutParams carry a margin; other or null params give 0.
            int margin = params instanceof ViewGroup.MarginLayoutParams
                    ? ((ViewGroup.MarginLayoutParams) params).topMargin : 0;
            // A negative size (MATCH_PARENT or WRAP_CONTENT) falls back to the group's size, and
            // the height also loses the margin. Example: a 480x800 group and a child with width
            // -1, height -1 and top margin 100 give width 480 and height 700, so the child is laid
            // out at (0, 100, 480, 800).
            int width = params != null && params.width >= 0 ? params.width : right - left;
            int height = params != null && params.height >= 0 ? params.height : bottom - top - margin;
            // Bounds are in the group's coordinates, and every child's left edge is 0.
            child.layout(0, margin, width, margin + height);
        }
    }

    @Override
    void dispatchAttachedToWindow(AttachInfo info) {
        // The group is attached before its children; detaching runs in the opposite order,
        // children first.
        super.dispatchAttachedToWindow(info);
        for (int i = 0; i < mChildren.size(); i++) {
            mChildren.get(i).dispatchAttachedToWindow(info);
        }
    }

    @Override
    void dispatchDetachedFromWindow() {
        for (int i = 0; i < mChildren.size(); i++) {
            mChildren.get(i).dispatchDetachedFromWindow();
        }
        super.dispatchDetachedFromWindow();
    }

    @Override
    void dispatchGetDisplayList() {
        // Brings each child's display list up to date; this group's own drawing is not recorded
        // here.
        for (int i = 0; i < mChildren.size(); i++) {
            mChildren.get(i).updateViewTreeDisplayList();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The canvas must be a HardwareCanvas, or the cast throws. Each child's display list is
        // drawn into it as a render node.
        for (int i = 0; i < mChildren.size(); i++) {
            ((HardwareCanvas) canvas).drawRenderNode(mChildren.get(i).updateViewTreeDisplayList());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Walks backwards so the child drawn on top gets the first chance at the event.
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            GLView child = mChildren.get(i);
            float x = event.getX();
            float y = event.getY();
            // Right and bottom edges are exclusive. For a child at (0, 100, 480, 800), y = 100
            // hits and y = 800 misses.
            if (x >= child.mLeft && x < child.mRight && y >= child.mTop && y < child.mBottom) {
                // The offset is undone after the call, so later siblings and the group see the
                // event's original coordinates.
                event.offsetLocation(-child.mLeft, -child.mTop);
                boolean handled = child.dispatchTouchEvent(event);
                event.offsetLocation(child.mLeft, child.mTop);
                if (handled) {
                    return true;
                }
            }
        }
        // Only reached when no child under the point handled the event.
        return super.dispatchTouchEvent(event);
    }
}
