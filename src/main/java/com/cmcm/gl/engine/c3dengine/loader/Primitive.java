package com.cmcm.gl.engine.c3dengine.loader;

/**
 * The triangles of a geometry, from the indices of a {@code <p>} element: for each corner,
 * {@code inputCount} indices of which the vertex and texture coordinate ones sit at their
 * offsets (-1 when the input is absent).
 */
public class Primitive {
	final int[] vertexIndices;
	final int[] uvIndices;

	public Primitive(ColladaLoader loader, String pData, int triCount, boolean hasNormals, boolean hasUvs,
					 int inputCount, int vertexOffset, int normalOffset, int texcoordOffset) {
		// Indices are interleaved, and corner i starts at i * inputCount. Example: inputCount 3,
		// vertexOffset 0 and texcoordOffset 2 read values[3i] and values[3i + 2].
		String[] values = pData.trim().split("\\s+");
		int corners = triCount * 3;
		vertexIndices = new int[corners];
		// UV indices need both a texcoord input and an offset of 0 or more.
		uvIndices = hasUvs && texcoordOffset >= 0 ? new int[corners] : null;
		for (int i = 0; i < corners; i++) {
			int at = i * inputCount;
			vertexIndices[i] = Integer.parseInt(values[at + vertexOffset]);
			if (uvIndices != null) {
				uvIndices[i] = Integer.parseInt(values[at + texcoordOffset]);
			}
		}
	}
}
