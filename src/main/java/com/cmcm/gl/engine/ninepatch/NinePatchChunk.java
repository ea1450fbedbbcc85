package com.cmcm.gl.engine.ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
	public Rect padding;
	public int[] xDivs;
	public int[] yDivs;
	public int[] colors;
	
	public NinePatchChunk(){
		padding = new Rect();
	}
	
	/**
	 * Reads the chunk in native byte order and returns null when the first byte is zero. The
	 * layout is: flag, three count bytes, 8 skipped bytes, padding, 4 skipped bytes, then the
	 * xDivs, yDivs and colors ints.
	 */
	public static NinePatchChunk parse(byte[] data){
		ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
		
		boolean wasDeserialized = buffer.get() != 0;
		if (!wasDeserialized) {
			return null;
		}
		NinePatchChunk chunk = new NinePatchChunk();
		// Counts are signed bytes, so a stored value above 127 gives a negative length and
		// NegativeArraySizeException.
		chunk.xDivs = new int[buffer.get()];
		chunk.yDivs = new int[buffer.get()];
		chunk.colors = new int[buffer.get()];
		
		validateDivision(chunk.xDivs.length);
		validateDivision(chunk.yDivs.length);

		// skip 8 bytes
		buffer.getInt();
		buffer.getInt();

		// Padding is stored left, right, top, bottom.
		chunk.padding.left = buffer.getInt();
		chunk.padding.right = buffer.getInt();
		chunk.padding.top = buffer.getInt();
		chunk.padding.bottom = buffer.getInt();

		// skip 4 bytes
		buffer.getInt();

		readInts(chunk.xDivs,buffer);
		readInts(chunk.yDivs,buffer);
		readInts(chunk.colors,buffer);
		
		return chunk;
	}
	/**
	 * Validates that the number of divisions is non-zero and even.
	 * 
	 * @param count number of divisions to validate
	 */
	private static void validateDivision(int count) {
    	// Counts of 2 or 4 pass; 0 or 3 throw. The colors count is never checked.
    	if(count == 0 || (count & 0x1) != 0){
    		throw new RuntimeException("invalid nine-patch: " + count);
    	}
	}

	/** 
	 * Reads in n integers from the buffer and stores them in the given array. 
	 */
	private static void readInts(int[] array, ByteBuffer buffer) {
		final int count = array.length;
		for(int i = 0 ; i < count ; i ++){
			array[i] = buffer.getInt();
		}
	}
}
