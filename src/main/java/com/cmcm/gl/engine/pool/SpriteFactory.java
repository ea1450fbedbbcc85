package com.cmcm.gl.engine.pool;

import com.cmcm.gl.engine.pool.ObjectPool;

class SpriteFactory extends ObjectPool {

    public Object newObject() {
        return create();
    }
    
    @Override
    public SpritePool create(){
        return new SpritePool();
    }

}
