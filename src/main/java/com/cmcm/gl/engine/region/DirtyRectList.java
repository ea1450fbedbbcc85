/*
 * Stores dirty areas as pooled RectF copies in two lists: rects holds the areas added, and
 * otherRects holds the clip rectangles passed to addPair. hitTest and intersects query these
 * lists, and clear empties every copy and returns it to a pool shared by all instances. depth is
 * only stored, reset to 1 by clear, and returned.
 */
package com.cmcm.gl.engine.region;

import android.graphics.RectF;

import java.util.ArrayList;

public class DirtyRectList {
    /**
     * Static, so every DirtyRectList draws from and releases into the same pool.
     */
    private static RectFPool pool = new RectFPool();
    private int depth = 1;
    private ArrayList<RectF> rects = new ArrayList<RectF>();
    private ArrayList<RectF> otherRects = new ArrayList<RectF>();

    public DirtyRectList() {
    }

    public void clear() {
        this.depth = 1;
        int i = 0;
        while (i < this.rects.size()) {
            RectF rect = this.rects.get(i);
            // Emptied before release so a reused rect never carries old bounds.
            rect.setEmpty();
            pool.release(rect);
            i++;
        }
        this.rects.clear();
        i = 0;
        while (i < this.otherRects.size()) {
            RectF rect = this.otherRects.get(i);
            rect.setEmpty();
            pool.release(rect);
            i++;
        }
        this.otherRects.clear();
    }

    public int getDepth() {
        return this.depth;
    }

    // Returns 2 when bounds hits a stored rect, 1 for a partial hit, 0 for none.
    public int hitTest(RectF rect, RectF bounds) {
        int result = 0;
        // RectF.intersects uses strict comparisons, so rectangles that only share an edge are not
        // a hit. The first rects entry meeting bounds returns 2 immediately, and a match on rect
        // only records 1.
        for (int i = 0; i < this.rects.size(); i++) {
            RectF intactRect = this.rects.get(i);
            if (intactRect.intersects(bounds.left, bounds.top, bounds.right, bounds.bottom)) {
                return 2;
            }
            if (intactRect.intersects(rect.left, rect.top, rect.right, rect.bottom)) {
                result = 1;
            }
        }
        for (int i = 0; i < this.otherRects.size(); i++) {
            // otherRects are tested against bounds only, and any hit there gives 1.
            if (this.otherRects.get(i).intersects(bounds.left, bounds.top, bounds.right, bounds.bottom)) {
                return 1;
            }
        }
        return result;
    }

    public boolean intersects(RectF rectF) {
        for (int i = 0; i < this.rects.size(); i++) {
            if (this.rects.get(i).intersects(rectF.left, rectF.top, rectF.right, rectF.bottom)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, so changes made by the caller affect this object.
     */
    public ArrayList<RectF> getRects() {
        return this.rects;
    }

    public void setDepth(int newDepth) {
        this.depth = newDepth;
    }

    public void add(RectF rect) {
        // Stores a pooled copy, so the caller may reuse or change rect afterwards.
        RectF obj = (RectF) pool.obtain();
        obj.set(rect);
        this.rects.add(obj);
    }

    public void addPair(RectF clipRect, RectF addRect) {
        RectF obj = (RectF) pool.obtain();
        obj.set(clipRect);
        this.otherRects.add(obj);
        obj = (RectF) pool.obtain();
        obj.set(addRect);
        this.rects.add(obj);
    }
}
