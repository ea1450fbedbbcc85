package com.cmcm.gl.engine.resource;

import com.cmcm.gl.engine.egl.ContextRecycleListener;
import com.cmcm.gl.engine.egl.ContextRecycleRegistry;
import com.cmcm.gl.engine.texture.TextureRegistry;

/**
 * The engine's texture resources across EGL contexts: when the context is recycled, every
 * texture forgets its GL name so that it uploads again.
 */
public class ResourceManager implements ContextRecycleListener {

    public ResourceManager() {
        // Registers itself as it is built; every instance hears each context recycle.
        ContextRecycleRegistry.register(this);
    }

    @Override
    public void onEGLContextRecycle() {
        // Drops only the names, because the GL objects went with the old context. Each texture
        // uploads again the next time it is drawn.
        TextureRegistry.invalidateAll();
    }
}
