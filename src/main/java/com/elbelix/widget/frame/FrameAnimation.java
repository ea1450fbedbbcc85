/*
 * Builds a flipbook sprite from script attributes. "src" lists image paths, and "frame" lists how
 * many render passes each image stays on screen, matched by position. create fills the frame list
 * and applies the common attributes to an instance that has already been constructed.
 * FrameAnimationPainter reads the package-visible fields below on every render pass to pick the
 * image.
 */
package com.elbelix.widget.frame;

import com.elbelix.scene.ThemeManager;
import com.elbelix.widget.ScriptedSprite;
import com.cmcm.gl.engine.c3dengine.scene.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FrameAnimation extends ScriptedSprite {
    /**
     * The painter clears this after it binds the first texture.
     */
    boolean firstFrame = true;

    List<FrameEntry> frames;

    /**
     * Index into frames of the entry now shown; the painter advances and wraps it.
     */
    int currentFrame;


    Sprite drawer;

    public FrameAnimation(ThemeManager mContext, float width, float height) {
        super(mContext, null);
        initDrawer(width, height);
    }

    private void initDrawer(float width, float height) {
        drawer = new FrameAnimationPainter(this, width, height);
        setSprite(drawer);
    }


    private static void parseFrames(ThemeManager context, Map<String, String> params, FrameAnimation element) {
        String frameCountStr[] = null;
        List<FrameEntry> frames = new ArrayList<FrameEntry>();
        // Paths and counts are split on commas and trimmed, and the count at position i belongs to
        // the path at position i. For example, src "a.png, b.png" with frame "3,2" gives the first
        // image 3 passes and the second 2.
        String fileSource[] = params.containsKey("src") ? params.get("src").split(",") : null;
        if (params.containsKey("frame")) {
            frameCountStr = params.get("frame").split(",");
            for (int i = 0; i < frameCountStr.length; i++) {
                frameCountStr[i] = frameCountStr[i].trim();
            }
        }
        for (int i = 0; i < fileSource.length; i++) {
            FrameEntry fa = new FrameEntry();
            fa.setFilePath(fileSource[i].trim());
            fa.setFrameCount(Integer.parseInt(frameCountStr[i]));
            frames.add(fa);
        }
        element.setFrames(frames);
    }

    public static FrameAnimation create(ThemeManager mContext, Map<String, String> params, FrameAnimation result) {
        // Returns the given instance, left unchanged when it or params is null.
        if (result != null && params != null) {
            parseFrames(mContext, params, result);
            applyAttributes(params, result);
        }
        return result;
    }

    public void setFrames(List<FrameEntry> frames) {
        this.frames = frames;
    }
}
