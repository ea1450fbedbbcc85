/*
 * Like SimpleVertexBatch but with 9 floats per vertex slot. It adds alpha2 and visible, which
 * reset restores to 0 and true before the base reset runs.
 */
package com.cmcm.gl.engine.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexBatch extends RenderBase {

	public static VertexBatch obtain(int count){
		return (VertexBatch)pool.acquire(count);
	}
	
	public static void release(VertexBatch instance){
		instance.reset();
		pool.release(instance);
	}
	
	private static VertexBatchPool pool = new VertexBatchPool();

	public FloatBuffer vertexBuffer;
	
	public float[] vertices;
	
	public int capacity = 0;
	
	public float alpha2;
	
	public int vertexCount;
	
	public boolean visible = true;

	public VertexBatch(int size){
		capacity = size;
		// Capacity times 54 floats: capacity 4 gives 216 floats and an 864-byte direct buffer.
		vertices = new float[capacity  * 2 * 3 * 9];
		
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) vertexBuffer.put(vertices)).position(0);
	}
	
	public void reset() {

		this.alpha2 = 0;
		this.visible = true;
		super.reset();
	}
	
	/**
	 * The buffer is rewound before put so the copy starts at index 0. It is rewound again so a
	 * reader starts at the first float.
	 */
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
