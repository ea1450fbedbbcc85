package com.cmcm.gl.engine.c3dengine.scene;

/**
 * A textured w×h plane of segW×segH segments, centred on its origin and facing +z. Vertices run
 * row by row from the top, each row from right to left (so a 1×1 plane has 0 top-right,
 * 1 top-left, 2 bottom-right, 3 bottom-left); v is 0 at the top.
 */
public class Sprite extends SceneNode {
    private float width;
    private float height;
    private final int segW;
    private final int segH;

    public Sprite(float width, float height) {
        this(width, height, 1, 1);
    }

    public Sprite(float width, float height, int segW, int segH) {
        // Sizes the buffers: (segW+1)(segH+1) vertices and two triangles per cell; 2×1 segments
        // give 6 vertices and 4 faces.
        super((segW + 1) * (segH + 1), segW * segH * 2, true, false, false);
        this.width = width;
        this.height = height;
        this.segW = segW;
        this.segH = segH;
        for (int j = 0; j <= segH; j++) {
            for (int i = 0; i <= segW; i++) {
                // Positions start at zero and are set by layoutPoints. u falls from 1 to 0 along
                // each right-to-left row, so the texture reads left to right.
                vertices().addVertex(0, 0, 0, 1 - (float) i / segW, (float) j / segH, 0, 0, 1, 1, 1, 1, 1);
            }
        }
        vertices().commit();
        layoutPoints();
        int stride = segW + 1;
        for (int j = 0; j < segH; j++) {
            for (int i = 0; i < segW; i++) {
                int topRight = j * stride + i;
                int bottomRight = topRight + stride;
                // Two triangles per cell: top-right, top-left, bottom-left, then top-right,
                // bottom-left, bottom-right; a 1×1 plane gives (0, 1, 3) and (0, 3, 2).
                addFace(topRight, topRight + 1, bottomRight + 1);
                addFace(topRight, bottomRight + 1, bottomRight);
            }
        }
    }

    private void layoutPoints() {
        for (int j = 0; j <= segH; j++) {
            for (int i = 0; i <= segW; i++) {
                // Width 4 with segW 2 gives x = 2, 0, -2; the same for y runs top to bottom.
                points().set(j * (segW + 1) + i, width / 2 - width * i / segW, height / 2 - height * j / segH, 0);
            }
        }
        updatePointsVBO();
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    /** Gives the plane a new size; false when it already had it. */
    public boolean resize(float width, float height) {
        // Exact float comparison; the points are only laid out again when a side changes.
        if (width == this.width && height == this.height) {
            return false;
        }
        this.width = width;
        this.height = height;
        layoutPoints();
        return true;
    }

    /** Whether the plane shows, so is drawn. */
    public boolean elementVisible() {
        // A zero or negative side, or zero alpha, skips the draw.
        return width > 0 && height > 0 && alpha() > 0;
    }

    @Override
    public void draw() {
        if (elementVisible()) {
            super.draw();
        }
    }
}
