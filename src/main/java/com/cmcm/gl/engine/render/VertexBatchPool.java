/*
 * Free list of VertexBatch sorted by ascending capacity. acquire returns the first batch whose
 * capacity is at least count, or creates one of exactly count. release inserts by capacity to keep
 * the order.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.GLPerformanceCounter;

import java.util.ArrayList;

class VertexBatchPool {
	
	protected ArrayList<VertexBatch> free = new ArrayList<VertexBatch>();
	public static int created = 0;


	/**
	 * Example: with free capacities 3 and 6, count 5 returns the 6-batch. Count 7 builds a new
	 * batch.
	 */
	public VertexBatch acquire(int count){
		int index = -1;
		VertexBatch element = null;
		
		for(int i = 0, n = free.size(); i < n; i++){
			VertexBatch e = free.get(i);
			if(e.capacity >= count){
				index = i;
				break;
			}
		}
		
		if(index >= 0)
			element = free.remove(index);
		else{
			element = createBatch(count);
		}
		
		return element;
	}
	
	public VertexBatch createBatch(int count){
		GLPerformanceCounter.npContext++;
		VertexBatch element = new VertexBatch(count);
		created++;
		return element;
	}
	
	/**
	 * The insert goes before the first strictly larger capacity, so equal capacities stay in
	 * release order. A null batch throws an Error.
	 */
	public boolean release(VertexBatch e){
		if(e == null)
			throw new Error("elementPool release error");
		
		int slot = -1;
		for(int i = 0, n = free.size(); i < n; i++){
			if(e.capacity < free.get(i).capacity){
				slot = i; 
				break;			
			}
		}
		
		if(slot < 0)
			slot = free.size();
		
		free.add(slot, e);
		
		return true;
	}

}
