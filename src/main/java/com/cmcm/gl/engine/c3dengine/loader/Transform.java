package com.cmcm.gl.engine.c3dengine.loader;

import java.util.ArrayList;

/**
 * The transform of a named node of a COLLADA file: column-major 4×4 matrices, one for a still
 * node, one a frame for an animated one.
 */
public class Transform {
	public final ArrayList<float[]> matrices;

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public Transform(String name, ArrayList<float[]> matrices) {
		this.matrices = matrices;
	}
}
