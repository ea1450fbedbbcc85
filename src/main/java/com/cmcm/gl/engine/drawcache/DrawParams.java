/*
 * Mutable holder grouping the values of one draw call in public fields, with no behaviour of its
 * own.
 */
package com.cmcm.gl.engine.drawcache;

import com.cmcm.gl.engine.types.Color2;

public class DrawParams {
	public int vertexCount;
	public float alpha;
	public float[] color;
	public float[] matrix;
	public int startOffset;
	
	private static Color2 sharedInstance = new Color2();
}
