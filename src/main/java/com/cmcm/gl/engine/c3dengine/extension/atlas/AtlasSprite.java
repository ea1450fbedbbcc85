/*
 * A sprite sized from its atlas entry, whose texture comes from an AtlasTextureSource that asks
 * the owning container for the entry's texture asset.
 */
package com.cmcm.gl.engine.c3dengine.extension.atlas;

import com.cmcm.gl.engine.c3dengine.scene.Sprite;
import com.cmcm.gl.engine.texture.Texture;

public class AtlasSprite extends Sprite {
    final AtlasContainer atlas;
    AtlasImageInfo entry;

    public AtlasSprite(AtlasContainer atlas, AtlasImageInfo entry) {
        super(entry.width, entry.height);
        this.atlas = atlas;
        this.entry = entry;
        this.texture(new Texture(new AtlasTextureSource(this, atlas)));
    }

    public AtlasImageInfo getEntry() {
        return this.entry;
    }
}
