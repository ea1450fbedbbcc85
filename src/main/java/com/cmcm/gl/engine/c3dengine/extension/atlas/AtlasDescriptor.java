/*
 * Holds the parsed image entries in JSON array order.
 */
package com.cmcm.gl.engine.c3dengine.extension.atlas;

import java.util.ArrayList;

public class AtlasDescriptor {
    ArrayList<AtlasImageInfo> images = new ArrayList<AtlasImageInfo>();
}
