/*
 * No-op callbacks that a render node calls around drawing its layer; subclasses override only the
 * ones they need.
 */
package com.cmcm.gl.engine.render3;

public class DrawListener {

	public DrawListener() {
	}

	public void onPreDraw(int width,int height) {
		// Empty
	}
	
	public void onPostDraw(int width,int height) {
		// Empty
	}

	public void onDrawLayer(int width,int height) {
	}
}
