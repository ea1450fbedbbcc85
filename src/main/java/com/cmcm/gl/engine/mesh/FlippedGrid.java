/*
 * Mirrors a Grid's texture coordinates by replacing every u and v with 1 minus itself; there are
 * two floats per vertex.
 */
package com.cmcm.gl.engine.mesh;

public class FlippedGrid extends Grid {

    public FlippedGrid(int segsX, int segsY) {
        super(segsX, segsY);
        int uvCount = getVertices().positions().size() * 2;
        for (int i = 0; i < uvCount; i++) {
            getVertices().uvs().set(i, 1 - getVertices().uvs().get(i));
        }
    }

}
