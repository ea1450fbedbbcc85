/*
 * Holds one flipbook image: its path, how many passes it should stay visible, a counter of passes
 * used, and a texture created on first request.
 */
package com.elbelix.widget.frame;

import com.elbelix.scene.ThemeManager;
import com.cmcm.gl.engine.c3dengine.scene.Sprite;
import com.cmcm.gl.engine.texture.Texture;

public class FrameEntry {
    private Texture texture;

    private int frameCount;

    private int frameIndex;

    private String filePath;

    private Texture loadTexture(Sprite parent, String src, ThemeManager ctx) {
        // The texture is built once and cached, so later changes to filePath do not change it.
        if (texture == null) {
            texture = new Texture(new FrameBitmapLoader(this, ctx, src));
        }
        return texture;
    }

    public void advance() {
        // The counter stops at frameCount, and the painter treats reaching it as the signal to
        // switch entries.
        if (frameIndex < frameCount) {
            frameIndex += 1;
        }
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void reset() {
        frameIndex = 0;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public Texture getTexture(ThemeManager mContext, Sprite sprite) {
        return loadTexture(sprite, filePath, mContext);
    }

    public void setFrameCount(int frame) {
        this.frameCount = frame;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
