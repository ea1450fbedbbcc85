package com.cmcm.gl.engine.monitor;

import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.texture.TextureRegistry;

/**
 * A text summary of the live textures and the Java heap, for the debug overlay.
 */
public class ResourceMonitor {

    public static String getReport() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is the allocated heap minus the free part, in KB. For example, 8 MB allocated
        // with 3 MB free reports 5120.
        long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        return "--resources--\n"
                + "  textures static:" + TextureRegistry.count(Texture.KIND_STATIC)
                + "  text:" + TextureRegistry.count(Texture.KIND_TEXT)
                + "  image:" + TextureRegistry.count(Texture.KIND_IMAGE) + "\n"
                + "  heap used:" + usedKb + "KB  max:" + runtime.maxMemory() / 1024 + "KB\n";
    }
}
