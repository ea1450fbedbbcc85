/*
 * Base for model loaders: it holds the vertex, UV, normal and geometry lists that a subclass's
 * parser fills, plus the Android resources and a resource id given at construction. buildNode
 * returns null here and is meant to be overridden.
 */
package com.cmcm.gl.engine.c3dengine.loader;

import android.content.Context;
import android.content.res.Resources;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;
import com.cmcm.gl.engine.types.Rotation;
import com.cmcm.gl.engine.types.TexCoord;

import java.util.ArrayList;

public abstract class SceneLoader {

	protected Resources resources;
	protected int resourceId;
	
	protected ArrayList<Rotation> vertices;
	protected ArrayList<TexCoord> uvs;
	protected ArrayList<Rotation> normals;
	protected ArrayList<Geometry> geometries;
	
	protected boolean enabled; 
	protected Geometry root;

	public SceneLoader() {
		vertices = new ArrayList<Rotation>();
		uvs = new ArrayList<TexCoord>();
		normals = new ArrayList<Rotation>();
		geometries = new ArrayList<Geometry>();
		enabled = true;
	}

	/**
	 * A null context leaves resources null.
	 */
	public SceneLoader(Context context, int resourceId) {
		this();

		if (context != null) {
			resources = context.getResources();
		}
		this.resourceId = resourceId;
	}
	
	public SceneNode buildNode() {
		return null;
	}

	/**
	 * Empties all four lists while keeping the same list objects for the next load.
	 */
	protected void clearData() {
		geometries.clear();
		vertices.clear();
		uvs.clear();
		normals.clear();
	}
}
