/*
 * Pooled node that carries a Clipper and the clip flags read by VisibilityCuller. updateClipFlags
 * copies forceClip and skipClip from the clipper. draw hands the node to the clipper's prepare.
 * update resets the node and returns it to the pool.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.draw.ClipHandle;
import com.cmcm.gl.engine.draw.Clipper;

/**
 * 此类是为了进行裁减的类
 *
 */
public class ClipNode extends RenderBase {

	public static ClipNode obtain(){
		return (ClipNode)pool.obtain();
	}
	
	public static void release(ClipNode instance){
		instance.reset();
		pool.release(instance);
	}
	
	private static ClipNodePool pool = new ClipNodePool();
	
	
    @Override
    public void reset() {

        this.clipActive = false;
        this.forceClip = false;
        this.clipper=null;
        // The null check covers nodes that never received a handle. Otherwise the handle is
        // released before the reference is dropped, so a reused node starts without one.
        if(clipHandle!=null){
        	clipHandle.release();
        	clipHandle=null;
        }
        super.reset();
    }
	
	public Clipper clipper;
	public ClipHandle clipHandle;
	public boolean clipActive = false;
	public boolean skipClip = false;
	public boolean forceClip = false;
	
	

	/**
	 * Requires clipper to be set. It must run before culling so the flags match the current
	 * clipper.
	 */
	public void updateClipFlags(){
		
		this.forceClip = clipper.forceClip();
		this.skipClip = clipper.skipClip();
	}
	
	@Override
	public void update() {
		
		release(this);
	}

	@Override
	public void draw(int flag) {
		
		if(clipper != null){
			clipper.prepare(this);
		}
	}
}
