/*
 * Allocates direct, native-order float buffers for vertex positions, three floats per vertex.
 * Texture coordinates, two floats per vertex, are allocated only when asked for. This is the
 * layout OpenGL ES vertex arrays read.
 */
package com.cmcm.gl.engine.framebuffer.geometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexBufferBase {
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;

    public VertexBufferBase(int vertexCount) {
        this(vertexCount, false);
    }

    public VertexBufferBase(int vertexCount, boolean needTextureCoords) {
        ByteBuffer vbb1 = ByteBuffer.allocateDirect(vertexCount * 3 * 4); // (# of coordinate
                                                                            // values * 4
                                                                            // bytes per float)
        vbb1.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb1.asFloatBuffer();
        vertexBuffer.position(0);

        if (needTextureCoords) {
            // Example: 6 vertices take 72 bytes for positions and 48 for texture coordinates.
            // Without the flag, texCoordBuffer stays null.
            ByteBuffer vbb3 = ByteBuffer.allocateDirect(vertexCount * 2 * 4);
            vbb3.order(ByteOrder.nativeOrder());
            texCoordBuffer = vbb3.asFloatBuffer();
            texCoordBuffer.position(0);
        }
    }

    public FloatBuffer getVertexBuffer() {
        // Rewinds to 0 on every call, so readers always start at the first vertex.
        vertexBuffer.position(0);
        return vertexBuffer;
    }
}
