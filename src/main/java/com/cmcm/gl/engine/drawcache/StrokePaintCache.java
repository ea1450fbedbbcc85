/*
 * Returns a stroke-line texture per distinct stroke width. It reuses a stored entry whose width is
 * exactly equal; otherwise it sets up, stores and returns a new one.
 */
package com.cmcm.gl.engine.drawcache;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;

public class StrokePaintCache {
	private static ArrayList<StrokeLineTexture> entries;
	
	public static void init(){
		entries = new ArrayList<StrokeLineTexture>();
	}
	
	public static StrokeLineTexture getForPaint(Paint paint){
		Iterator<StrokeLineTexture> iterator = entries.iterator();
		while(iterator.hasNext()){
			StrokeLineTexture entry = iterator.next();
			if(entry.matches(paint)){
				return entry;
			}
		}
		
		// setup runs before the entry is stored, so every cached entry already has its width
		// fixed.
		StrokeLineTexture entry = new StrokeLineTexture();
		entry.setup(paint);
		entries.add(entry);
		
		return entry;
	}
}
