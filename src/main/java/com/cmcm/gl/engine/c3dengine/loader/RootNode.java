package com.cmcm.gl.engine.c3dengine.loader;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;

/**
 * The node a loader builds its scene under: a container of the file's root nodes.
 */
public class RootNode extends SceneNode {

	public RootNode(ColladaLoader loader, int maxVertices, int maxFaces) {
		// A mesh of the given size with no uvs, normals or colours.
		super(maxVertices, maxFaces, false, false, false);
	}
}
