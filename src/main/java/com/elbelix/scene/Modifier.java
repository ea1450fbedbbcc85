package com.elbelix.scene;

/**
 * <p>Modifier can modify one iteration result.
 *
 */
public abstract class Modifier {
	public abstract void apply(float[] result);
	/**
	 * setModifierValue stores the iteration here before it hands the modifier to the asset loader.
	 */
	public int value;
}
