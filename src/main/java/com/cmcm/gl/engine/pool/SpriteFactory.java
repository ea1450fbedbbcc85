package com.cmcm.gl.engine.pool;

import com.cmcm.gl.engine.pool.ObjectPool;

class SpriteFactory extends ObjectPool {

    @Override
    public Object newObject() {
        return create();
    }
    
    public SpritePool create(){
        return new SpritePool();
    }

}
