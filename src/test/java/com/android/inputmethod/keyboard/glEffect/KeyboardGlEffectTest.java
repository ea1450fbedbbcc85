/*
 * Builds keyboard themes from inline XML descriptions and checks the GL effect each theme
 * produces: how background layers are kept and blurred, how a touch reaches a scene object, how a
 * transition finishes, and how an overlay video plays. setUp releases the previous theme, starts a
 * GL engine on a 320 x 300 surface and marks the test thread as the GL thread, so a frame runs
 * inline when glFrame calls it. GlRecorder, installed through @Config, turns GL draw calls into
 * strings that glFrame returns. tearDown resets whatever effect the test stored in the field.
 */
package com.android.inputmethod.keyboard.glEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.android.inputmethod.keyboard.glEffect.view.GlEffectView;
import com.android.inputmethod.theme.Layer;
import com.android.inputmethod.theme.Theme;
import com.android.inputmethod.theme.ThemeManager;
import com.android.inputmethod.theme.ThemeResources;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.GlRecorder;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.strings.KeyboardBaseProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cmcm.com.keyboard.themeapk.base.provider.ThemeApkProvider;

/**
 * GlRecorder shadows GLES20, so each draw call is recorded as a string such as "mesh at x,y" and
 * no real GL runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class KeyboardGlEffectTest {
    /**
     * One application context serves the engine, the provider and every Theme built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private GLEngine engine;
    /**
     * Each test must assign this field, because tearDown calls reset on it.
     */
    private KeyboardGlEffect effect;

    @Before
    public void setUp() {
        // the screen's theme that an earlier test left loaded goes, as the screen's onDestroy lets it go
        ThemeManager.getInstance().release();
        // A fresh engine is created for every test, so no frames or layers carry over from the
        // last one.
        engine = GLEngine.initialize(context, false);
        KeyboardBaseProvider.setInstance(new ThemeApkProvider(context));
        // a 320 x 300 surface, whose frames run here
        engine.getGlSurface().layout(0, 0, 320, 300);
        // Keep this size equal to the layout above, because the expected positions below (160,65
        // and 160,150) are worked out against 320 x 300.
        engine.getDispatcher().onSurfaceChanged(null, 320, 300);
        // With the current thread named as the GL thread, a frame's queued work runs inside
        // beforeFrame instead of waiting; tearDown sets the id back to 0.
        EngineCore.setGlThreadId(Thread.currentThread().getId());
    }

    @After
    public void tearDown() {
        // Resetting the stored effect and clearing the GL thread id leave the static engine state
        // neutral for the next test's setUp.
        effect.reset();
        EngineCore.setGlThreadId(0);
    }

    /** A theme of the description, over the theme folder's files and the given scene file. */
    private static Theme theme(String description, final String scene) throws Exception {
        // Every path goes to the "theme/" folder except "row.xml", which is served from the scene
        // string.
        return new Theme(RuntimeEnvironment.getApplication(), new ThemeResources(RuntimeEnvironment.getApplication(), "theme/") {
            @Override
            public InputStream openStream(String path) throws IOException {
                // The one-argument overload passes a null scene, so it may only be used for
                // descriptions that never open row.xml, otherwise getBytes fails.
                return path.equals("row.xml") ? new ByteArrayInputStream(scene.getBytes()) : super.openStream(path);
            }
        }, new ByteArrayInputStream(description.getBytes()));
    }

    private static Theme theme(String description) throws Exception {
        return theme(description, null);
    }

    /** Draws a frame; the colour the background was filled with, 0 for none. */
    private static int drawFrame(KeyboardGlEffect effect) {
        // The one-element array lets the anonymous Canvas hand back the colour. It stays 0 when
        // drawColor is never called, which is why 0 means "no fill".
        final int[] fill = new int[1];
        // Only drawColor is overridden; all other drawing falls through to the plain Canvas.
        effect.draw(new Canvas() {
            @Override
            public void drawColor(int color) {
                fill[0] = color;
            }
        });
        return fill[0];
    }

    /** A frame of the GL thread; what it drew. */
    private List<String> glFrame() {
        // draws is static and shared between tests, so it is cleared first and holds only this
        // frame's calls.
        GlRecorder.draws.clear();
        EngineCore.beginFrame();
        engine.getDispatcher().beforeFrame();
        // The list is copied because the next glFrame clears it.
        return new ArrayList<String>(GlRecorder.draws);
    }

    @Test
    public void backgroundKeepsOneBlackLayerAndAnEffectThemeWithoutOneIsBlurred() throws Exception {
        // Two type-28 layers surround one image layer.
        Theme black = theme("<theme><background><layer type=\"28\"/><layer type=\"1\" src=\"background.png\"/>"
                + "<layer type=\"28\"/></background></theme>");
        List<Layer> layers = black.getBackgroundLayers().layers.lists;
        // Only one type-28 layer survives, and it comes first; the image layer follows it.
        assertEquals(2, layers.size());
        assertEquals(28, layers.get(0).getEoinfo().type);
        assertEquals(Layer.TYPE_IMAGE, layers.get(1).getEoinfo().type);
        // Without effect="true" no blur is created, even with a black layer present.
        assertNull(black.getGlEffect().getBlurEffect());
        // an effect theme is ready once its effect has drawn
        assertFalse(black.getGlEffect().isEffectsReady());
        // The first frame fills the background with black, and only after that frame does the
        // effect count as ready.
        assertEquals(Color.BLACK, drawFrame(black.getGlEffect()));
        assertTrue(black.getGlEffect().isEffectsReady());

        // effect="true" with only an image layer gets a blur effect, and its frame is still filled
        // with black.
        Theme blurred = theme("<theme effect=\"true\"><background><layer type=\"1\" src=\"background.png\"/>"
                + "</background></theme>");
        assertNotNull(blurred.getGlEffect().getBlurEffect());
        assertEquals(Color.BLACK, drawFrame(blurred.getGlEffect()));

        // With neither a black layer nor the effect flag, the theme is ready before any frame and
        // its frame fills nothing (0).
        Theme plain = theme("<theme><background><layer type=\"1\" src=\"background.png\"/></background></theme>");
        assertNull(plain.getGlEffect().getBlurEffect());
        assertTrue(plain.getGlEffect().isEffectsReady());
        assertEquals(0, drawFrame(plain.getGlEffect()));
        // The effect is stored so tearDown resets it.
        effect = plain.getGlEffect();
    }

    @Test
    public void aTouchOnTheScreenReachesTheSceneObjectDrawnUnderIt() throws Exception {
        // a strip 20 high across the surface, 65 down from its top, lit while a finger holds it
        effect = theme("<theme><theme><layer type=\"4\" src=\"row.xml\"/></theme></theme>",
                "<Theme><Frame><Container><Image width=\"320\" height=\"20\" y=\"85\" src=\"glow.png\" alpha=\"0\">"
                        + "<Script name=\"row\">function onTouchMove() { row.setAlpha(255) }</Script>"
                        + "</Image></Container></Frame></Theme>").getGlEffect();
        // The layers are built from the description here, before getThemeLayer and getAnimator are
        // used.
        effect.initLayers();
        // the surface stands 100 down the screen
        effect.getThemeLayer().setOffset(-100);
        effect.getAnimator().start();
        // Before any touch the strip is drawn at alpha 0, and the frame records nothing.
        assertEquals(List.of(), glFrame());

        // Screen point 160,165, with the surface 100 down, falls at surface 160,65, which is
        // inside the strip.
        effect.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 165, 0), true);
        // After the touch the script has raised the alpha, so the strip is drawn with its origin
        // at 160,65.
        assertEquals(List.of("mesh at 160,65"), glFrame());
        // Lifting the finger ends the touch, so no held pointer is left for tearDown's reset.
        effect.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 165, 0), true);
    }

    @Test
    public void aStartedTransitionRunsAndIsFinishedWhenItsEndIsHeard() throws Exception {
        // An empty theme is enough, because only the transition controller is used.
        effect = theme("<theme/>").getGlEffect();
        final EffectController transition = effect.getTransitionController();
        // The array lets the callback lambda pass back what it saw.
        final boolean[] finishedAtEnd = new boolean[1];
        // The callback records whether the controller already reports finished at the moment its
        // end is signalled.
        transition.callback = () -> finishedAtEnd[0] = transition.isFinished();
        transition.start();
        // The transition counts as running straight after start, before any frame.
        assertTrue(transition.isRunning());
        // A single GL frame carries the transition to its end.
        glFrame();
        assertTrue(finishedAtEnd[0]);
    }

    @Test
    public void anOverlayVideoFillsTheSurfaceAndPlaysInTheGlFrames() throws Exception {
        // Collects the shadow of every MediaPlayer created, so the overlay's player can be checked
        // after the frame.
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every source reports a 1000 ms length and is prepared with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        effect = theme("<theme><overlay><layer type=\"3\" src=\"click.wav\"/></overlay></theme>").getGlEffect();
        effect.initLayers();
        // The effect is handed its view through accept before the view is laid out.
        GlEffectView view = new GlEffectView(context);
        effect.accept(view);
        // The view spans y 40 to 300, whose centre is 170. The mesh below is drawn at 160,150, the
        // centre of the whole 320 x 300 surface.
        view.layout(0, 40, 320, 300);
        effect.getAnimator().start();

        assertEquals(List.of("mesh at 160,150"), glFrame());
        // The first GL frame has already started the overlay's player.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
