package com.cmcm.gl.widget;

import android.content.Context;

import com.cmcm.gl.view.GLViewGroup;

/**
 * A GL view group for layouts written as relative layouts; its children are placed at its origin.
 */
public class GLRelativeLayout extends GLViewGroup {

    /**
     * Applies no relative rules; it only carries GLViewGroup behaviour.
     */
    public GLRelativeLayout(Context context) {
        super(context);
    }
}
