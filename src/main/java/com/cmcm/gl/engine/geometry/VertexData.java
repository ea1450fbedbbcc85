/*
 * Holds a mesh's per-vertex attributes in direct, native-order float buffers: always positions,
 * and texture coordinates, normals and colours only when asked for at construction, each sized
 * from the vertex count. addVertex appends each enabled attribute at the buffers' current
 * positions, keeping them all in vertex order, and commit rewinds them for upload. Floats and
 * Points then read and write by absolute index, which leaves the buffer positions alone.
 */
package com.cmcm.gl.engine.geometry;

import com.cmcm.gl.engine.types.Rotation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A mesh's vertex store: positions and, where asked for, texture coordinates, normals and colours,
 * each in its own direct float buffer ready for upload.
 */
public class VertexData {
    private final Points positions;
    private final Floats uvs;
    private final Floats normals;
    private final Floats colors;

    /**
     * Capacity is fixed here; adding more than count vertices makes the buffer put throw
     * BufferOverflowException.
     */
    public VertexData(int count, boolean useUvs, boolean useNormals, boolean useColors) {
        positions = new Points(count);
        // 2 floats a vertex for texture coordinates, 3 for normals, 4 for colours; a disabled
        // attribute stays null.
        uvs = useUvs ? new Floats(count * 2) : null;
        normals = useNormals ? new Floats(count * 3) : null;
        colors = useColors ? new Floats(count * 4) : null;
    }

    /**
     * Arguments for disabled attributes are ignored.
     */
    public void addVertex(float x, float y, float z, float u, float v, float nx, float ny, float nz,
                          float r, float g, float b, float a) {
        positions.add(x, y, z);
        if (uvs != null) {
            uvs.buffer.put(u).put(v);
        }
        if (normals != null) {
            normals.buffer.put(nx).put(ny).put(nz);
        }
        if (colors != null) {
            colors.buffer.put(r).put(g).put(b).put(a);
        }
    }

    /** Ends adding vertices: every buffer is rewound for upload. */
    public void commit() {
        // Only the position is reset; each limit stays at the buffer's capacity.
        positions.floats.buffer.position(0);
        for (Floats floats : new Floats[]{uvs, normals, colors}) {
            if (floats != null) {
                floats.buffer.position(0);
            }
        }
    }

    public Points positions() {
        return positions;
    }

    public Floats uvs() {
        return uvs;
    }

    public Floats colors() {
        return colors;
    }

    /** Single floats of one attribute, addressed by their index in the flat buffer. */
    public static class Floats {
        private final FloatBuffer buffer;

        Floats(int capacity) {
            // 4 bytes a float, in the platform's byte order since GL reads the raw bytes.
            buffer = ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        public float get(int index) {
            return buffer.get(index);
        }

        /**
         * The index is into the flat buffer, not a vertex number.
         */
        public void set(int index, float value) {
            buffer.put(index, value);
        }

        /** Sets the texture coordinate of a vertex. */
        public void set(int vertex, float u, float v) {
            // Two floats a vertex: vertex 3 writes floats 6 and 7.
            buffer.put(vertex * 2, u).put(vertex * 2 + 1, v);
        }

        /** Sets the colour of a vertex. */
        public void set(int vertex, float r, float g, float b, float a) {
            // Four floats a vertex: vertex 2 writes floats 8 to 11.
            buffer.put(vertex * 4, r).put(vertex * 4 + 1, g).put(vertex * 4 + 2, b).put(vertex * 4 + 3, a);
        }

        public FloatBuffer buffer() {
            return buffer;
        }
    }

    /** Three-float points, addressed by vertex index. */
    public static class Points {
        private final Floats floats;
        /**
         * Counts vertices added, not capacity; the set methods leave it unchanged.
         */
        private int size;

        Points(int capacity) {
            floats = new Floats(capacity * 3);
        }

        void add(float x, float y, float z) {
            floats.buffer.put(x).put(y).put(z);
            size++;
        }

        public int size() {
            return size;
        }

        /**
         * Returns a new Rotation built from the three floats, so changing it does not write back;
         * index 2 reads floats 6, 7 and 8.
         */
        public Rotation get(int index) {
            return new Rotation(floats.get(index * 3), floats.get(index * 3 + 1), floats.get(index * 3 + 2));
        }

        public void set(int index, Rotation point) {
            floats.set(index * 3, point.x);
            floats.set(index * 3 + 1, point.y);
            floats.set(index * 3 + 2, point.z);
        }

        public void set(int index, float x, float y, float z) {
            floats.set(index * 3, x);
            floats.set(index * 3 + 1, y);
            floats.set(index * 3 + 2, z);
        }

        public FloatBuffer buffer() {
            return floats.buffer;
        }
    }
}
