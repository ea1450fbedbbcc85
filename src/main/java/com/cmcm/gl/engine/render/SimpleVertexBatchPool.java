/*
 * Keeps free batches sorted by ascending capacity. release inserts a batch before the first one
 * with a larger capacity. acquire scans from the front, so it takes the smallest free batch that
 * is large enough, or builds a new one of exactly count.
 */
package com.cmcm.gl.engine.render;

import com.cmcm.gl.engine.GLPerformanceCounter;

import java.util.ArrayList;

class SimpleVertexBatchPool {
	
	protected ArrayList<SimpleVertexBatch> free = new ArrayList<SimpleVertexBatch>();
	
	/**
	 * Static, so it counts batches built by every pool instance.
	 */
	public static int created = 0;


	/**
	 * Example: with free capacities 2, 4 and 8, count 3 removes and returns the 4-batch, leaving 2
	 * and 8. Count 9 builds a new batch of capacity 9.
	 */
	public SimpleVertexBatch acquire(int count){
		int index = -1;
		SimpleVertexBatch element = null;
		
		for(int i = 0, n = free.size(); i < n; i++){
			SimpleVertexBatch e = free.get(i);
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
	
	public SimpleVertexBatch createBatch(int count){
		GLPerformanceCounter.npContext++;
		SimpleVertexBatch element = new SimpleVertexBatch(count);
		created++;
		return element;
	}
	
	/**
	 * A batch with equal capacity goes after the existing ones, because only a strictly larger
	 * capacity picks the slot. A null batch throws an Error.
	 */
	public boolean release(SimpleVertexBatch e){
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
