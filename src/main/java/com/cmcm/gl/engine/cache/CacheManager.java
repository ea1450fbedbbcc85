package com.cmcm.gl.engine.cache;

import com.cmcm.gl.engine.drawcache.BitmapPool;

/**
 * Sizes the draw caches to the surface: the pooled text bitmaps hold at most one screen of pixels.
 */
public class CacheManager {

    public void setSize(int width, int height) {
        // 4 bytes per ARGB_8888 pixel; 1080×1920 gives 8,294,400 bytes.
        BitmapPool.setMaxBytes(width * height * 4);
    }
}
