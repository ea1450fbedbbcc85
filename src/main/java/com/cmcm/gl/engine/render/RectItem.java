/*
 * Pooled Renderable holding a rectangle (x, y, width, height) and a NodeContext target. update
 * resets it and returns it to the pool, and draw is empty.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.render3.NodeContext;
import com.cmcm.gl.engine.sprite.Renderable;

public class RectItem extends Renderable {

	public static RectItem obtain(){
		return (RectItem)pool.obtain();
	}
	
	public static void release( RectItem instance){
		instance.reset();
		pool.release(instance);
	}
	
	private static RectItemPool pool = new RectItemPool();
	
	
	public NodeContext target;
	public float x;
	public float y;
	public float width;
	public float height;
	
	
    /**
     * Only target is cleared. x, y, width and height keep their previous values, so callers must
     * set them after obtain.
     */
    public void reset() {
        
        this.target=null;
    }

	
	@Override
	public void update() {
		
		release(this);
	}

	@Override
	public void draw(int flag) {
		
	}
}
