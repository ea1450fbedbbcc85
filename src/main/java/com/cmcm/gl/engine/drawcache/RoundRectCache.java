/*
 * Keeps one RoundRectTexture per distinct radius pair and stroke width. It creates the texture on
 * the first request and returns the stored one on later requests.
 */
package com.cmcm.gl.engine.drawcache;

import android.graphics.Paint;

import java.util.ArrayList;

public class RoundRectCache {
	private static ArrayList<RoundRectTexture> entries;
	
	public static void init(){
		entries = new ArrayList<RoundRectTexture>();
	}
	
	/**
	 * Linear search through every stored entry. init must have run first, since entries starts out
	 * null.
	 */
	public static RoundRectTexture obtain(float rx, float ry, Paint paint){
		RoundRectTexture entry;
		for(int i = 0; i < entries.size(); i++){
			entry = entries.get(i);
			if(entry.matches(rx, ry, paint)) return entry;
		}
		
		entry = new RoundRectTexture(rx, ry, paint);
        entries.add(entry);
		
		return entry;
	}
}
