/*
 * Plain holder for one level's five color factors, filled by MatrixState.getCurrentColor.
 */
package com.cmcm.gl.engine.matrix;

public class ColorState {
    public float alpha;
    public float blue;
    public float green;
    public float red;
    public float weight;
}
