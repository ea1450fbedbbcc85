/*
 * Base pooled render item: a SpriteNode with clip, blend, color and alpha state. reset restores
 * the defaults and marks the matrix dirty. update resets the instance and returns it to the pool.
 * draw queues the item's clip actions. Subclasses keep their own pools and call super.reset from
 * their reset.
 */
package com.cmcm.gl.engine.render;

import android.graphics.PorterDuff;

import com.cmcm.gl.engine.action.ClipAction;
import com.cmcm.gl.engine.clip.RenderNode;
import com.cmcm.gl.engine.types.Color2;
import com.cmcm.gl.engine.shape.path.ClipShape;
import com.cmcm.gl.engine.sprite.SpriteNode;

public class RenderBase extends SpriteNode {

	public static RenderBase obtain(){
		return (RenderBase)pool.obtain();
	}
	
	public static void release(RenderBase instance){
		instance.reset();
		pool.release(instance);
	}
	
	private static RenderBasePool pool  = new RenderBasePool();
	
	public ClipShape clipPath;
	public ClipAction clipPrimary;
	public ClipAction clipSecondary;
	public boolean clipped   = false;
	public boolean dirty;
	public PorterDuff.Mode blendMode;
	public final Color2 color = new Color2();
	public boolean active  = false;
	public boolean clipDisabled  = false;
	public float alpha  = 0;
	public float[] quadCoords=new float[8];

	public void reset() {
		this.scale      = 1;
		this.dirty      = false;
		this.active      = false;
		this.color.reset();
		this.clipPath = null;
		this.clipPrimary = null;
		this.clipSecondary = null;
		this.mesh = null;
		this.blendMode = null;
		this.clipDisabled  = false;
		this.clipped       = false;
		this.alpha	 = 0;
		// A recycled object is reused with a new transform, so its matrix is flagged for
		// recomputation.
		this.matrixDirty = true;
	}
	
	@Override
	public void update() {
		
		release(this);
	}

	@Override
	public void draw(int flag) {
		
		// Clip actions are queued only when the flag bit is clear. The primary action is added
		// before the secondary one, so that order reaches the action list.
		if(!com.cmcm.gl.engine.render3.RenderNode.hasFlagBit(flag)){
			
			if(clipPrimary != null)
				RenderNode.addAction(clipPrimary);

			if(clipSecondary != null)
				RenderNode.addAction(clipSecondary);
		}
	}
}
