/*
 * Supplies a sprite's bitmap by passing the sprite's entry texture name to the loadBitmap of the
 * container that the sprite belongs to.
 */
package com.cmcm.gl.engine.c3dengine.extension.atlas;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.texture.BitmapProvider;

class AtlasTextureSource implements BitmapProvider {
    final AtlasSprite sprite;
    final AtlasContainer atlas;

    AtlasTextureSource(AtlasSprite sprite, AtlasContainer atlas) {
        super();
        this.sprite = sprite;
        this.atlas = atlas;
    }

    @Override
    public Bitmap createBitmap() {
        return sprite.atlas.loadBitmap(sprite.entry.texture);
    }
}
