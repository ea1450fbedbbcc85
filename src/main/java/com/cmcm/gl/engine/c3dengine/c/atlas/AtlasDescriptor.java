package com.cmcm.gl.engine.c3dengine.c.atlas;

import java.util.ArrayList;

public class AtlasDescriptor {
    ArrayList<AtlasImageInfo> images = new ArrayList<AtlasImageInfo>();
}
