/*
 * Supplies the bitmap for a frame texture on demand, loading its stored path through the theme's
 * resource loader each time the texture asks.
 */
package com.elbelix.widget.frame;

import android.graphics.Bitmap;

import com.elbelix.scene.ThemeManager;
import com.cmcm.gl.engine.texture.BitmapProvider;

class FrameBitmapLoader implements BitmapProvider {
    final FrameEntry owner;
    final ThemeManager context;
    final String path;

    FrameBitmapLoader(FrameEntry owner, ThemeManager ctx, String src) {
        this.owner = owner;
        this.context = ctx;
        this.path = src;
    }

    @Override
    public Bitmap createBitmap() {
        return context.getResourceLoader().loadBitmap(path);
    }
}
