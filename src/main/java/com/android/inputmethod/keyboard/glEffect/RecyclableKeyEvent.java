package com.android.inputmethod.keyboard.glEffect;

import com.android.inputmethod.keyboard.Keyboard;
import com.cmcm.gl.recycle.Recyclable;

public class RecyclableKeyEvent extends Recyclable {
	private static EffectPool pool = new EffectPool();
	public int position;
	public Keyboard key;
	
	public static RecyclableKeyEvent obtain(int position, Keyboard key) {
		RecyclableKeyEvent res = (RecyclableKeyEvent) pool.obtain();
		res.position = position;
		res.key = key;
		return res;
	}
	
	@Override
	public void recycle() {
		this.position = -1;
		this.key = null;
		pool.release(this);
	} 
}
