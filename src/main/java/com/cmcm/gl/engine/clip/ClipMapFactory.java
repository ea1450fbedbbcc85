/*
 * Pool supplier of new ClipMap instances, each starting with one depth-1 layer and clipping
 * enabled.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.pool.ObjectPool;

class ClipMapFactory extends ObjectPool {

    @Override
    public Object create() {
        return createClipMap();
    }

    public ClipMap createClipMap() {
        return new ClipMap();
    }

}
