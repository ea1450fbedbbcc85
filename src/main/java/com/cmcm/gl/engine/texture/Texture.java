/*
 * Wraps a GL texture handle with a kind tag, a size and an optional bitmap provider. Each texture
 * registers itself with TextureRegistry on construction, and the registry can zero its handle
 * after a context loss. upload then remakes the GL texture from the provider's bitmap the next
 * time it runs on the GL thread. The uploaded bitmap is held only weakly, for isOpaque.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * A texture resource: a GL handle, a size, and an upload made on the GL thread the first time the
 * texture is drawn (again after a context loss), from the bitmap its provider makes.
 */
public class Texture {
    public static final int KIND_STATIC = 0;
    public static final int KIND_TEXT = 1;
    public static final int KIND_IMAGE = 2;

    protected com.cmcm.gl.engine.types.Texture texture = new com.cmcm.gl.engine.types.Texture(0);
    private final int kind;
    private BitmapProvider provider;
    private WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(null);
    private int width;
    private int height;

    public Texture(int kind) {
        this.kind = kind;
        TextureRegistry.register(this);
    }

    public Texture(BitmapProvider provider) {
        this(KIND_IMAGE);
        this.provider = provider;
    }

    public void upload() {
        // Does nothing once a GL name exists or when there is no provider. A provider returning
        // null leaves the id at 0, so the next call tries again.
        if (texture.getId() == 0 && provider != null) {
            Bitmap source = provider.createBitmap();
            if (source != null) {
                setBitmap(source);
                TextureUploader.uploadBitmap(texture, source, false);
            }
        }
    }

    public boolean isOpaque() {
        Bitmap bitmap = this.bitmap.get();
        return bitmap != null && !bitmap.hasAlpha();
    }

    public com.cmcm.gl.engine.types.Texture getHandle() {
        return texture;
    }

    public int getKind() {
        return kind;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = new WeakReference<Bitmap>(bitmap);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
