/*
 * Holds a mesh's vertex and index data and copies it into three GL buffer objects, for positions,
 * UVs and indices. setData must run before translate or upload. upload generates and fills the
 * buffers the first time; when the EGL context is recycled the ids are zeroed, so the next upload
 * builds fresh buffers in the new context. GL calls need the thread that owns the current context.
 */
package com.cmcm.gl.engine.mesh;

import android.opengl.GLES20;

import com.cmcm.gl.engine.egl.ContextRecycleListener;
import com.cmcm.gl.engine.egl.ContextRecycleRegistry;
import com.cmcm.gl.engine.types.Rotation;
import com.cmcm.gl.engine.geometry.VertexData;
import com.cmcm.gl.engine.geometry.index.IndexBuffer;
import com.cmcm.gl.engine.sprite.Renderable;

import java.nio.Buffer;

public class Mesh implements ContextRecycleListener {
    private VertexData vertices;
    private IndexBuffer indices;
    private boolean indicesDirty = false;
    /**
     * Index limit captured in setData; uploadIndices refreshes indexCount, not this field.
     */
    private int indexLimit;

    /**
     * Two-float scratch array that getUvScratch hands out as is.
     */
    protected float[] uvScratch = new float[2];
    private int positionBufferId;
    private int uvBufferId;
    private int indexBufferId;

    private int indexCount;

    /**
     * When true, upload re-sends all three buffers and then clears it.
     */
    private boolean buffersDirty = false;

    public Mesh() {
        // Registration lets a context recycle reset this mesh's buffer ids.
        ContextRecycleRegistry.register(this);
    }

    @Override
    public void onEGLContextRecycle() {
        // Names from the old context are invalid, and upload checks only positionBufferId, so
        // zeroing it is what triggers regeneration.
        this.positionBufferId = 0;
        this.indexBufferId = 0;
        this.uvBufferId = 0;
    }

    public int getPositionBufferId() {
        return positionBufferId;
    }

    public float[] getUvScratch() {
        return uvScratch;
    }

    public final void upload() {

        // Initialize the buffer ID's if
        // they don't already exist
        if (positionBufferId == 0) {
            // One array is reused; each glGenBuffers writes slot 0, which is copied into its field
            // before the matching upload binds that field.
            int[] buffersArray = new int[1];

            GLES20.glGenBuffers(1, buffersArray, 0);
            positionBufferId = buffersArray[0];
            uploadPositions();

            GLES20.glGenBuffers(1, buffersArray, 0);
            uvBufferId = buffersArray[0];
            uploadUvs();

            GLES20.glGenBuffers(1, buffersArray, 0);
            indexBufferId = buffersArray[0];
            uploadIndices();
        }

        // See if anything has changed,
        // if so re-upload all buffers.
        if (buffersDirty) {
            uploadPositions();
            uploadUvs();
            uploadIndices();

            buffersDirty = false;
        }

    }

    public int getIndexLimit() {
        return indexLimit;
    }

    public void uploadUvs() {
        ((Buffer) vertices.uvs().buffer()).position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, uvBufferId);
        // Position is reset to 0 so GL reads from the start; size is capacity times 4 bytes per
        // float, so the whole buffer is sent whatever its limit.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.uvs().buffer().capacity() * 4,
                vertices.uvs().buffer(), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public int getUvBufferId() {
        return uvBufferId;
    }

    public void uploadIndices() {
        // indexCount takes the limit, but capacity times 2 bytes per short is uploaded, including
        // any unused tail.
        indexCount = indices.buffer().limit();
        ((Buffer) indices.buffer()).position(0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                indices.buffer().capacity() * 2, indices.buffer(), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public void uploadPositions() {
        ((Buffer) vertices.positions().buffer()).position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.positions().buffer().capacity() * 4,
                vertices.positions().buffer(), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public VertexData getVertices() {
        return vertices;
    }

    public void attachSprite(Renderable sprite) {

    }

    public void translate(float x, float y, float z) {
        // Adds (x,y,z) to every position; set writes each point back, so this works whether get
        // returns a copy or the stored object. Only VertexData changes, not the GL buffers.
        int count = vertices.positions().size();
        Rotation delta = new Rotation(x, y, z);
        Rotation p;
        for (int i = 0; i < count; i++) {
            p = vertices.positions().get(i);
            p.add(delta);
            vertices.positions().set(i, p);
        }
    }

    public void setData(VertexData vertices, IndexBuffer indices) {
        this.vertices = vertices;
        this.indices = indices;
        indexLimit = indices.buffer().limit();
    }

    public int getIndexBufferId() {
        return indexBufferId;
    }

    /**
     * Splits quad v0..v3 into triangles (v0,v2,v1) and (v0,v3,v2), sharing the v0-v2 diagonal;
     * Grid passes (0,1,3,2) for a 1x1 cell, giving (0,3,1) and (0,2,3).
     */
    public static void addQuad(IndexBuffer indices, int v0, int v1, int v2, int v3) {
        indices.addTriangle((short) v0, (short) v2, (short) v1);
        indices.addTriangle((short) v0, (short) v3, (short) v2);
    }

}
