package com.elbelix.widget.frame;

import com.elbelix.scene.ThemeManager;
import com.cmcm.gl.engine.c3dengine.scene.Sprite;
import com.cmcm.gl.engine.p.d;

public class FrameEntry {
    private d texture;

    private int frameCount;

    private int frameIndex;

    private String filePath;

    private d loadTexture(Sprite parent, String src, ThemeManager ctx) {
        if (texture == null) {
            texture = new d(new FrameBitmapLoader(this, ctx, src));
        }
        return texture;
    }

    public void advance() {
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

    public d getTexture(ThemeManager mContext, Sprite sprite) {
        return loadTexture(sprite, filePath, mContext);
    }

    public void setFrameCount(int frame) {
        this.frameCount = frame;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
