/*
 * Pool hook that makes a fresh SpritePool whenever ObjectPool needs one.
 */
package com.cmcm.gl.engine.pool;

class SpriteFactory extends ObjectPool {

    public Object newObject() {
        return create();
    }
    
    @Override
    public SpritePool create(){
        return new SpritePool();
    }

}
