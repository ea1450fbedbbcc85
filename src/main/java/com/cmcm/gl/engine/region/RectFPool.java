/*
 * Supplies new empty RectF instances to the ObjectPool base through create, for the copies
 * DirtyRectList keeps.
 */
package com.cmcm.gl.engine.region;

import android.graphics.RectF;

import com.cmcm.gl.engine.pool.ObjectPool;

class RectFPool extends ObjectPool {
    RectFPool() {
    }

    @Override
    public Object create() {
        return newRect();
    }

    public RectF newRect() {
        return new RectF();
    }
}
