package com.elbelix.scene.layer;

import com.elbelix.scene.ThemeManager;

/**
 * The scene's back half, drawn under the front frame.
 */
public class ThemeLayer extends ThemeNode {

    /**
     * Adds nothing to ThemeNode; the type marks the back half.
     */
    public ThemeLayer(ThemeManager manager) {
        super(manager);
    }
}
