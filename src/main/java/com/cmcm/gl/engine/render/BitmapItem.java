/*
 * Pooled render item that holds a BitmapHandle. update resets it, which releases the handle, and
 * returns it to the pool. draw does nothing.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.bitmap.BitmapHandle;

public class BitmapItem extends RenderBase {

	public static BitmapItem obtain(){
		return (BitmapItem)pool.obtain();
	}
	
	public static void release( BitmapItem instance){
		instance.reset();
		pool.release(instance );
	}
	
	private static BitmapItemPool pool  = new BitmapItemPool ();
	public BitmapHandle bitmap;
	
    @Override
    public void reset() {
        // The handle is released before the reference is dropped, so reset expects bitmap to be
        // set.
        this.bitmap.release();
        this.bitmap=null;
        super.reset();
    }
	
	@Override
	public void update() {
		
		release(this);
	}

	@Override
	public void draw(int flag) {
		
		
	}
}
