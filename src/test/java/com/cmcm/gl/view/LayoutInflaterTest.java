package com.cmcm.gl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.inputmethod.keyboard.glEffect.view.GlEffectView;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cmcm.com.keyboard.themeapk.base.R;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflaterTest {

    @Test
    public void inflatesTheKeyboardLayoutIntoTheRootWithIdsAndSizes() {
        Context context = RuntimeEnvironment.getApplication();
        GLRelativeLayout root = new GLRelativeLayout(context);

        GLView view = LayoutInflater.from(context).inflate(R.layout.virtual_keyboard, root);

        assertSame(root, view);
        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof GLFrameLayout);
        assertEquals(GlEffectView.class, view.findViewById(R.id.bg_view).getClass());
        assertTrue(view.findViewById(R.id.suggestion_strip_view_group) instanceof GLFrameLayout);
        GLView keyboard = view.findViewById(R.id.keyboard_view);

        root.layout(0, 0, 480, 800);
        assertEquals(480, keyboard.getWidth());
        assertEquals(200, keyboard.getHeight());
        assertEquals(800, view.findViewById(R.id.bg_view).getHeight());
    }
}
