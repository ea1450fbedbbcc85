package com.elbelix.scene.layer;

import com.elbelix.scene.ThemeManager;

/**
 * The scene's front half, drawn over the back layer.
 */
public class ThemeFrame extends ThemeNode {

    /**
     * Adds nothing to ThemeNode; the type marks the front half.
     */
    public ThemeFrame(ThemeManager manager) {
        super(manager);
    }
}
