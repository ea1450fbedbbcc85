/*
 * One atlas entry: texture asset name, sprite size and tilt offset.
 */
package com.cmcm.gl.engine.c3dengine.extension.atlas;

public class AtlasImageInfo {
    String texture;
    float width;
    float height;
    float offset;
}
