/*
 * Vertex batch sized by capacity. It holds a float array and a direct, native-order FloatBuffer of
 * the same length. uploadVertices copies the array into the buffer. update resets the batch and
 * returns it to a pool that matches batches by capacity.
 */
package com.cmcm.gl.engine.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SimpleVertexBatch extends RenderBase {

	/**
	 * The returned batch's capacity is at least count and may be larger.
	 */
	public static SimpleVertexBatch obtain(int count){
		return (SimpleVertexBatch)pool.acquire(count);
	}
	
	public static void release(SimpleVertexBatch instance){
		instance.reset();
		pool.release(instance);
	}
	
	private static SimpleVertexBatchPool pool = new SimpleVertexBatchPool();

	public FloatBuffer vertexBuffer;
	
	public float[] vertices;
	
	public int capacity = 0;
	
	public int vertexCount;


	public SimpleVertexBatch(int size){
		capacity = size;
		// Capacity times 30 floats: capacity 4 gives 120 floats and a 480-byte direct buffer.
		vertices = new float[capacity  * 2 * 3 * 5];
		
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) vertexBuffer.put(vertices)).position(0);
	}
	
	public void reset() {

		super.reset();
	}
	
	public void uploadVertices(){
		
		((Buffer) vertexBuffer).position(0);
		((Buffer) vertexBuffer.put(vertices)).position(0);
	}

	//把自己回收到对象池中
	@Override
	public void update() {
		
		// Resets the batch and returns it to the pool.
		release(this);
	}
}
