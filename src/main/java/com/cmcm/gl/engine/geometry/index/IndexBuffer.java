package com.cmcm.gl.engine.geometry.index;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * A mesh's triangle indices, three shorts a triangle, in a direct buffer ready for upload.
 */
public class IndexBuffer {
    private final ShortBuffer buffer;

    public IndexBuffer(int maxTriangles) {
        // Two bytes a short and three shorts a triangle, so 100 triangles take 600 bytes.
        buffer = ByteBuffer.allocateDirect(maxTriangles * 3 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    public void addTriangle(short a, short b, short c) {
        // Relative puts. This class never rewinds the buffer, so its position stays after the last
        // index.
        buffer.put(a).put(b).put(c);
    }

    public ShortBuffer buffer() {
        return buffer;
    }
}
