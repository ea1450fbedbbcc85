/*
 * Pool supplier of empty DirtyRectList objects, which ClipMap uses as its stencil layers.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.region.DirtyRectList;
import com.cmcm.gl.engine.pool.ObjectPool;

class ClipLayerFactory extends ObjectPool {

    @Override
    public Object create() {
        return createLayer();
    }

    public DirtyRectList createLayer() {
        return new DirtyRectList();
    }

}
