/*
 * Holds a static list of objects that init replaces with a new, empty one.
 */
package com.cmcm.gl.engine.drawcache;

import java.util.ArrayList;

public class ObjectRegistry {
	private static ArrayList<Object> objects;
	
	public static void init(){
		objects = new ArrayList<Object>();
	}
}
