package com.cmcm.gl.engine.c3dengine.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a COLLADA scene: it shows the geometry of its own name; children as nested.
 */
public class ColladaNode {
	public String geometryName;
	public ColladaNode parent;
	public List<ColladaNode> children;

	public ColladaNode(String name) {
		this.geometryName = name;
	}

	/**
	 * The list is made on the first add, so a leaf keeps null children. The child's parent is not
	 * set here.
	 */
	public void addChild(ColladaNode child) {
		if (children == null) {
			children = new ArrayList<ColladaNode>();
		}
		children.add(child);
	}
}
