/*
 * Builds a flat 100 by 100 mesh of segsX by segsY cells in the z=0 plane, with normal (0,0,-1) and
 * white color. Vertices are added row by row, then each cell is split into two triangles, and the
 * finished mesh is shifted so it spans x 0..100 and y -100..0.
 */
package com.cmcm.gl.engine.mesh;

import com.cmcm.gl.engine.geometry.VertexData;
import com.cmcm.gl.engine.geometry.index.IndexBuffer;

public class Grid extends Mesh {

    private float width = 100;
    private float height = 100;


    public Grid(int segsX, int segsY) {
        this(segsX, segsY, false);
    }

    public Grid(int segsX, int segsY, boolean unit) {
        VertexData vertices = new VertexData((segsX + 1) * (segsY + 1), true, false, unit);
        IndexBuffer indices = new IndexBuffer(segsX * 2 * segsY);

        float spacingH = width / segsX;
        float spacingV = height / segsY;
        float finalOffsetX = width / 2;
        float finalOffsetY = height / 2;

        // Create vertices
        for (int j = 0; j <= segsY; ++j) {
            for (int i = 0; i <= segsX; ++i) {
                // Offsets center the grid on -50..50 along both axes before the final translate.
                float xPos = i * spacingH - finalOffsetX;
                float yPos = j * spacingV - finalOffsetY;

                float u = (float) i / segsX;
                float v = (float) j / segsY;

                // UVs are reversed, so grid index (0,0) gets uv (1,1) and (segsX,segsY) gets
                // (0,0).
                u = 1 - u;
                v = 1 - v;

                // Position, texture coordinates, normal and color
                vertices.addVertex(0 - xPos, yPos, 0, u, v, 0, 0, -1, 1, 1, 1, 1);
            }
        }

        // Create indices from vertices
        int stride = segsX + 1;
        for (int j = 1; j <= segsY; ++j) {
            for (int i = 1; i <= segsX; ++i) {
                // v0 is corner i of row j, v1 the same corner in row j-1, and v2 and v3 their left
                // neighbours; with segsX=1, j=1 and i=1 give v0=3, v1=1, v2=0, v3=2.
                int v0 = j * stride + i;
                int v1 = v0 - stride;
                int v2 = v1 - 1;
                int v3 = v0 - 1;
                addQuad(indices, v2, v1, v0, v3);
            }
        }

        vertices.commit();
        setData(vertices, indices);

        // x starts at 50..-50 because of 0 - xPos, and y at -50..50; after the shift they span
        // 100..0 and -100..0.
        translate(50, -50, 0);

    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

}
