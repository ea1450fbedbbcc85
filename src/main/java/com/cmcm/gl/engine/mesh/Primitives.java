/*
 * Shared grid meshes built once by init, which must run before any field is read, on a thread with
 * a current GL context.
 */
package com.cmcm.gl.engine.mesh;

public class Primitives {
    public static Grid unitQuad;
    public static Grid wideQuad;
    public static Grid tallQuad;
    public static Grid flippedQuad;
    public static Grid gridQuad;

    public static void init() {
        unitQuad = new Grid(1, 1, true);
        wideQuad = new Grid(2, 1, true);
        tallQuad = new Grid(1, 2, true);
        flippedQuad = new FlippedGrid(1, 1);
        gridQuad = new Grid(3, 3);
    }
}
