package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.android.inputmethod.keyboard.glEffect.KeyboardGlEffect;
import com.android.inputmethod.keyboard.glEffect.ThemeLayer;
import com.android.inputmethod.keyboard.glEffect.view.GlEffectView;
import com.android.inputmethod.theme.ThemeManager;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.LayoutInflater;
import com.cmcm.gl.widget.GLRelativeLayout;
import com.cmcm.strings.KeyboardBaseInterface;
import com.cmcm.strings.KeyboardBaseProvider;
import com.elbelix.scene.ThemeEngineFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cmcm.com.keyboard.themeapk.base.R;
import theme_engine.script.ScriptCallable;

@RunWith(RobolectricTestRunner.class)
public class ThemedKeyboardTest {
    private GLEngine engine;

    @Before
    public void setUp() {
        engine = GLEngine.initialize(RuntimeEnvironment.getApplication(), false);
        engine.getDispatcher().onSurfaceChanged(null, 480, 800);
        // the GL thread's frames run here; the keyboard is not scrolled
        EngineCore.setGlThreadId(Thread.currentThread().getId());
        KeyboardBaseProvider.setInstance((KeyboardBaseInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{KeyboardBaseInterface.class}, (p, m, a) -> 0));
    }

    @After
    public void tearDown() {
        ThemeManager.getInstance().release();
        EngineCore.setGlThreadId(0);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            EngineCore.beginFrame();
            engine.getDispatcher().beforeFrame();
        }
    }

    /** The rects the view draws, each with its colour. */
    private static List<String> rects(GLView view) {
        final List<String> rects = new ArrayList<String>();
        view.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                rects.add(left + "," + top + "," + right + "," + bottom + " #" + Integer.toHexString(paint.getColor()));
            }
        });
        return rects;
    }

    private static float alpha(ScriptCallable sprite) {
        return sprite.call("getAlpha").mFValue;
    }

    @Test
    public void pressOfAKeyRunsItsEffectAndReachesTheThemeScene() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ThemeManager.getInstance().init(context);
        assertFalse(ThemeManager.getInstance().isLoading());
        KeyboardGlEffect effect = ThemeManager.getInstance().getCurrentTheme().getGlEffect();
        GLView root = LayoutInflater.from(context).inflate(R.layout.virtual_keyboard, new GLRelativeLayout(context));
        GlEffectView effectView = (GlEffectView) root.findViewById(R.id.bg_view);
        effect.accept(effectView);
        effect.getAnimator().start();
        BaseKeyboardView view = (BaseKeyboardView) root.findViewById(R.id.keyboard_view);
        Keyboard keyboard = KeyboardLayoutSetTest.previewLayoutSet().getKeyboard(KeyboardLayoutSet.ELEMENT_ALPHABET);
        view.setKeyboard(keyboard);
        frames(1);
        Field engine = ThemeLayer.class.getDeclaredField("engine");
        engine.setAccessible(true);
        ScriptCallable glow = ((ThemeEngineFacade) engine.get(effect.getThemeLayer()))
                .getScriptEngine().getObjectRegistry().get("glow");
        assertEquals(List.of(), rects(effectView));
        assertEquals(0, alpha(glow), 0);

        view.simulateKeyPress(keyboard.getKey('h'), 0);
        shadowOf(Looper.getMainLooper()).idle();
        frames(5);
        // h's quad, halfway to the key-press colour of theme/key_press.json from white
        assertEquals(List.of("220.0,50.0,260.0,100.0 #e3bbe3ff"), rects(effectView));
        assertEquals(255, alpha(glow), 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseKeyboardView.SIMULATED_PRESS_MS));
        frames(8);
        assertEquals(List.of(), rects(effectView));
        assertEquals(0, alpha(glow), 0);
    }
}
