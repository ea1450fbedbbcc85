/*
 * Builds vertex positions for a fixed number of rectangles, each as two triangles of six vertices
 * with x, y and z. The base class's native float buffer then receives them. setRect fills one slot
 * in a plain array, and uploadCoords must follow for changes to reach the buffer.
 */
package com.cmcm.gl.engine.framebuffer.geometry;

import android.graphics.RectF;

public class RectVertexBuffer extends VertexBufferBase {
    private int rectCount;
    private float[] coords;

    public RectVertexBuffer(int rectCount) {
        // Six vertices per rectangle, which sizes the base buffer to match coords.
        super(6 * rectCount);
        this.rectCount = rectCount;
        coords = new float[6 * rectCount * 3];
    }

    public void uploadCoords() {
        // Writes from position 0 and leaves the position at the end of the data; getVertexBuffer
        // rewinds it.
        vertexBuffer.position(0);
        vertexBuffer.put(coords);
    }
    
    public void setRect(int index, RectF rect) {
        if (index >= rectCount) {
            throw new IllegalArgumentException(
                    "index must be less than rectangle count: " + rectCount);
        }
        // Each rectangle takes 18 floats. Example: index 2 starts at offset 36.
        int o = 6 * 3 * index;
        coords[o + 0] = rect.left;
        // y is negated, turning top-down rectangle coordinates into up-positive ones; z is always
        // 0.
        coords[o + 1] = -rect.top;
        coords[o + 2] = 0;

        coords[o + 3] = rect.left;
        coords[o + 4] = -rect.bottom;
        coords[o + 5] = 0;

        // The first triangle is left-top, left-bottom, right-top; the second, from offset 9, is
        // right-top, left-bottom, right-bottom.
        coords[o + 6] = rect.right;
        coords[o + 7] = -rect.top;
        coords[o + 8] = 0;

        coords[o + 9] = rect.right;
        coords[o + 10] = -rect.top;
        coords[o + 11] = 0;

        coords[o + 12] = rect.left;
        coords[o + 13] = -rect.bottom;
        coords[o + 14] = 0;

        coords[o + 15] = rect.right;
        coords[o + 16] = -rect.bottom;
        coords[o + 17] = 0;
    }
}
