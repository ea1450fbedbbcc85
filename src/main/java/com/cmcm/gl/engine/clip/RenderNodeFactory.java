/*
 * Pool supplier of bare RenderNode instances; initFields supplies their parts afterwards.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.pool.ObjectPool;

class RenderNodeFactory extends ObjectPool {

    @Override
    public Object create() {
        return createNode();
    }

    public RenderNode createNode() {
        return new RenderNode();
    }

}
