package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Keeps the live textures, to count them and to make them upload again after a context loss,
 * and the texture of each bitmap drawn through a GL canvas.
 */
public class TextureRegistry {
    /**
     * Weak references, so being listed doesn't keep a texture alive. Cleared entries are dropped
     * on the next register.
     */
    private static ArrayList<WeakReference<Texture>> textures = new ArrayList<WeakReference<Texture>>();
    private static WeakHashMap<Bitmap, Texture> bitmapTextures = new WeakHashMap<Bitmap, Texture>();

    public static synchronized void init() {
        // Replaces both lists, so textures made before this call are no longer counted or
        // invalidated.
        textures = new ArrayList<WeakReference<Texture>>();
        bitmapTextures = new WeakHashMap<Bitmap, Texture>();
    }

    static synchronized void register(Texture texture) {
        // Walks backward so that a removal doesn't skip the entry after it.
        for (int i = textures.size() - 1; i >= 0; i--) {
            if (textures.get(i).get() == null) {
                textures.remove(i);
            }
        }
        textures.add(new WeakReference<Texture>(texture));
    }

    /** The texture drawing this bitmap; it holds the bitmap weakly, as the map does. */
    public static synchronized Texture obtain(Bitmap bitmap) {
        Texture texture = bitmapTextures.get(bitmap);
        if (texture == null) {
            // Weak because a map value that held its key strongly would keep the key, and so the
            // entry, alive.
            final WeakReference<Bitmap> source = new WeakReference<Bitmap>(bitmap);
            texture = new Texture(new BitmapProvider() {
                @Override
                public Bitmap createBitmap() {
                    return source.get();
                }
            });
            // The size comes from the bitmap now, so it is known before the first upload.
            texture.setWidth(bitmap.getWidth());
            texture.setHeight(bitmap.getHeight());
            bitmapTextures.put(bitmap, texture);
        }
        return texture;
    }

    /** The GL names died with the context: every texture uploads again when next drawn. */
    public static synchronized void invalidateAll() {
        for (int i = 0; i < textures.size(); i++) {
            Texture texture = textures.get(i).get();
            if (texture != null) {
                // Clears only the id and makes no GL delete, since the names died with the
                // context.
                texture.getHandle().setId(0);
            }
        }
    }

    /** Live textures of the given kind. */
    public static synchronized int count(int kind) {
        int count = 0;
        for (int i = 0; i < textures.size(); i++) {
            Texture texture = textures.get(i).get();
            if (texture != null && texture.getKind() == kind) {
                count++;
            }
        }
        return count;
    }
}
