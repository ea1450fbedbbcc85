/*
 * Pooled carrier that pairs a key with an int position; obtain fills both fields on an instance
 * from a static shared pool, and recycle clears them and returns it.
 */
package com.android.inputmethod.keyboard.glEffect;

import com.android.inputmethod.keyboard.Key;
import com.cmcm.gl.recycle.Recyclable;

public class RecyclableKeyEvent extends Recyclable {
	private static EffectPool pool = new EffectPool();
	public int position;
	public Key key;
	
	public static RecyclableKeyEvent obtain(int position, Key key) {
		RecyclableKeyEvent res = (RecyclableKeyEvent) pool.obtain();
		res.position = position;
		res.key = key;
		return res;
	}
	
	@Override
	public void recycle() {
		// Clearing the fields before release stops the pool from keeping the Key reachable.
		this.position = -1;
		this.key = null;
		pool.release(this);
	} 
}
