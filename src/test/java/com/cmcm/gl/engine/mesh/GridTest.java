package com.cmcm.gl.engine.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cmcm.gl.engine.geometry.VertexData;
import com.cmcm.gl.engine.types.Rotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    private static float[] uvs(Mesh mesh) {
        VertexData vertices = mesh.getVertices();
        float[] uvs = new float[vertices.positions().size() * 2];
        for (int i = 0; i < uvs.length; i++) {
            uvs[i] = vertices.uvs().get(i);
        }
        return uvs;
    }

    @Test
    public void theUnitQuadCoversZeroToHundredBelowTheXAxis() {
        Primitives.init();
        Grid quad = Primitives.unitQuad;
        VertexData vertices = quad.getVertices();

        assertEquals(4, vertices.positions().size());
        float[][] expected = {{100, -100}, {0, -100}, {100, 0}, {0, 0}};
        for (int i = 0; i < 4; i++) {
            Rotation p = vertices.positions().get(i);
            assertArrayEquals(expected[i], new float[]{p.x, p.y}, 0);
        }
        assertArrayEquals(new float[]{1, 1, 0, 1, 1, 0, 0, 0}, uvs(quad), 0);

        assertEquals(6, quad.getIndexLimit());
    }

    @Test
    public void theFlippedQuadTurnsEveryTextureCoordinate() {
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1}, uvs(new FlippedGrid(1, 1)), 0);
    }
}
