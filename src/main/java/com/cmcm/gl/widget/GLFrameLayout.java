package com.cmcm.gl.widget;

import android.content.Context;

import com.cmcm.gl.view.GLViewGroup;

/**
 * A GL view group stacking its children at its origin.
 */
public class GLFrameLayout extends GLViewGroup {

    /**
     * Takes only a context; all group behaviour comes from GLViewGroup.
     */
    public GLFrameLayout(Context context) {
        super(context);
    }
}
