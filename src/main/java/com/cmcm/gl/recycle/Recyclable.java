package com.cmcm.gl.recycle;

/**
 * An object kept in a pool: {@link #recycle()} clears it and hands it back to its pool.
 */
public abstract class Recyclable {

	/**
	 * After this call the object belongs to its pool, and the caller must not use it again.
	 */
	public abstract void recycle();
}
