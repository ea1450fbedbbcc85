/*
 * Pooled SpriteNode holding a ClipShape and a Region.Op. update resets it and returns it to its
 * pool, and draw does nothing.
 */
package com.cmcm.gl.engine.render;

import android.graphics.RectF;
import android.graphics.Region;

import com.cmcm.gl.engine.types.Color2;
import com.cmcm.gl.engine.shape.path.ClipShape;
import com.cmcm.gl.engine.sprite.SpriteNode;

public class ClipRegion extends SpriteNode {

	public static ClipRegion obtain(){
		return (ClipRegion)pool.obtain();
	}
	
	public static void release(ClipRegion instance){
		instance.reset();
		pool.release(instance);
	}
	
	private static ClipRegionPool pool = new ClipRegionPool();
	
	public ClipShape clip;
	public Region.Op op;
	public RectF bounds2 = new RectF();
    
    public final Color2 scratch = new Color2();
	
	
	/**
	 * Does not call super.reset. It clears only op and clip and marks the matrix dirty, so the
	 * matrix is recomputed when the object is reused.
	 */
	public void reset() {

		this.op = null;
		this.clip = null;
		this.matrixDirty = true;
	}
	
	@Override
	public void update() {
		
		release(this);
	}

	@Override
	public void draw(int flag) {
		
				
	}
}
