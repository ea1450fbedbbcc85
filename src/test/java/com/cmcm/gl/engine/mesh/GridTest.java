/*
 * Reads the texture coordinates of a FlippedGrid mesh and compares them with the expected order
 * for a single quad.
 */
package com.cmcm.gl.engine.mesh;

import static org.junit.Assert.assertArrayEquals;

import com.cmcm.gl.engine.geometry.VertexData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    private static float[] uvs(Mesh mesh) {
        VertexData vertices = mesh.getVertices();
        // Two uv floats per vertex position.
        float[] uvs = new float[vertices.positions().size() * 2];
        for (int i = 0; i < uvs.length; i++) {
            uvs[i] = vertices.uvs().get(i);
        }
        return uvs;
    }

    @Test
    public void theFlippedQuadTurnsEveryTextureCoordinate() {
        // A 1 by 1 grid has four vertices, which gives eight coordinates.
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1}, uvs(new FlippedGrid(1, 1)), 0);
    }
}
