/*
 * Pool supplier that creates empty RenderableList instances, returned as Object for callers to
 * cast.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.pool.ObjectPool;

class RenderableListFactory extends ObjectPool {

    @Override
    public Object create() {
        return createRenderables();
    }

    public RenderableList createRenderables() {
        return new RenderableList();
    }

}
