package com.android.inputmethod.keyboard.glEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.android.inputmethod.theme.Layer;
import com.android.inputmethod.theme.Theme;
import com.android.inputmethod.theme.ThemeResources;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.strings.KeyboardBaseInterface;
import com.cmcm.strings.KeyboardBaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardGlEffectTest {

    private static Theme theme(String description) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GLEngine.initialize(context, false);
        return new Theme(context, new ThemeResources(context, "theme/"), new ByteArrayInputStream(description.getBytes()));
    }

    /** Draws a frame; the colour the background was filled with, 0 for none. */
    private static int drawFrame(KeyboardGlEffect effect) {
        final int[] fill = new int[1];
        effect.draw(new Canvas() {
            @Override
            public void drawColor(int color) {
                fill[0] = color;
            }
        });
        return fill[0];
    }

    @Test
    public void backgroundKeepsOneBlackLayerAndAnEffectThemeWithoutOneIsBlurred() throws Exception {
        KeyboardBaseProvider.setInstance((KeyboardBaseInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{KeyboardBaseInterface.class}, (p, m, a) -> 0));
        Theme black = theme("<theme><background><layer type=\"28\"/><layer type=\"1\" src=\"background.png\"/>"
                + "<layer type=\"28\"/></background></theme>");
        List<Layer> layers = black.getBackgroundLayers().layers.lists;
        assertEquals(2, layers.size());
        assertEquals(28, layers.get(0).getEoinfo().type);
        assertEquals(Layer.TYPE_IMAGE, layers.get(1).getEoinfo().type);
        assertNull(black.getGlEffect().getBlurEffect());
        // an effect theme is ready once its effect has drawn
        assertFalse(black.getGlEffect().isEffectsReady());
        assertEquals(Color.BLACK, drawFrame(black.getGlEffect()));
        assertTrue(black.getGlEffect().isEffectsReady());

        Theme blurred = theme("<theme effect=\"true\"><background><layer type=\"1\" src=\"background.png\"/>"
                + "</background></theme>");
        assertNotNull(blurred.getGlEffect().getBlurEffect());
        assertEquals(Color.BLACK, drawFrame(blurred.getGlEffect()));

        Theme plain = theme("<theme><background><layer type=\"1\" src=\"background.png\"/></background></theme>");
        assertNull(plain.getGlEffect().getBlurEffect());
        assertTrue(plain.getGlEffect().isEffectsReady());
        assertEquals(0, drawFrame(plain.getGlEffect()));
    }
}
