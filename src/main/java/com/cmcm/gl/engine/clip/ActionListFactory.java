/*
 * Pool supplier that creates empty ActionList instances, returned as Object for callers to cast.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.pool.ObjectPool;

class ActionListFactory extends ObjectPool {

    @Override
    public Object create() {
        return createActions();
    }

    public ActionList createActions() {
        return new ActionList();
    }

}
