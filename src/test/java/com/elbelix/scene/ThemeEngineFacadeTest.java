/*
 * Runs ThemeEngineFacade scenes frame by frame as the host does. Each frame begins the engine
 * frame, runs the dispatcher's pre-frame events, updates the facade and draws the back layer and
 * then the front layer. Touches are simulated by setting ResourceEntry's static holding flag and
 * position around frames. The tests load a scripted scene from a test resource, the default scene
 * when no model is set, and scenes over theme assets for shaders and sounds. The first test also
 * covers pausing through the facade and through its manager, and tearing the scene down.
 */
package com.elbelix.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.android.inputmethod.theme.ThemeResources;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.engine.c3dengine.scene.SceneNode;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.glutil.GLResources;
import com.elbelix.scene.core.config.ResourceEntry;
import com.elbelix.scene.effect.builtin.ParticleEffect;
import com.elbelix.scene.effect.builtin.WaveEffect;
import com.elbelix.widget.ScriptedSprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import theme_engine.model.ModelReader;
import theme_engine.script.CommandParser.ParameterObject;

@RunWith(RobolectricTestRunner.class)
public class ThemeEngineFacadeTest {
    /**
     * Names of the bitmaps requested from the provider, in request order, used to check which
     * images a scene loaded.
     */
    private final List<String> bitmaps = new ArrayList<String>();
    private EngineCore core;
    private ThemeEngineFacade facade;

    @Before
    public void setUp() {
        // A new engine, GL resources and a 480 by 800 screen are set up before each facade is
        // built.
        core = GLEngine.initialize(RuntimeEnvironment.getApplication(), false).getDispatcher();
        GLResources.init();
        ScreenMetrics.setScreenSize(480, 800);
        // The provider serves a 1 by 1 bitmap for every name and no strings, and records each
        // bitmap name it is asked for.
        facade = new ThemeEngineFacade(RuntimeEnvironment.getApplication(), new ResourceProvider() {
            public Bitmap getBitmap(String type, String name) {
                bitmaps.add(name);
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }

            public String getString(String type, String name) {
                return null;
            }

            public void release() {
            }
        });
    }

    /** Frames as the host runs them: the GL thread's events, the scene's update, back then front drawn. */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            EngineCore.beginFrame();
            core.beforeFrame();
            facade.update();
            // Either layer can be null, for instance once destroy has run.
            if (facade.getBackLayer() != null) {
                facade.getBackLayer().draw();
            }
            if (facade.getFrontLayer() != null) {
                facade.getFrontLayer().draw();
            }
        }
    }

    /**
     * Holding is set before the held frames and cleared before one last frame, so a press spans
     * heldFrames + 1 frames.
     */
    private void press(float x, float y, int heldFrames) {
        ResourceEntry.setHolding(true);
        ResourceEntry.setPosition(x, y);
        frames(heldFrames);
        ResourceEntry.setHolding(false);
        frames(1);
    }

    @Test
    public void aScriptedSceneRunsFrameByFrame() throws Exception {
        // scene.xml is read from the test's own package resources, and load(false) is expected to
        // succeed with it.
        facade.setModel(ModelReader.read(getClass().getResourceAsStream("scene.xml")));
        assertTrue(facade.load(false));
        ScriptedSprite ball = (ScriptedSprite) facade.getScriptEngine().getObjectRegistry().get("ball");
        assertEquals(20, ball.getPosition().x, 0);
        assertEquals(55, ball.getAlpha(), 0.01);
        assertEquals(30, ball.getRotation().y, 0); // through the AngleMath global

        // init added the timing animation: a move of 10 in 5 frames, then a fade in, twice
        frames(5);
        // After 5 frames the move of 10 is done and the fade has not begun, so alpha is still 55.
        assertEquals(10, ball.getPosition().y, 0.001);
        assertEquals(55, ball.getAlpha(), 0.01);
        // the script's onUpdate ran each frame beside the animators
        assertTrue(facade.getManager().getVariableStore().call("get", new ParameterObject("string", "updated")).mBValue);
        frames(2);
        // Two frames into the fade, alpha has risen from 55 to 157.
        assertEquals(157, ball.getAlpha(), 0.01);
        // the timers called onTick at frames 3 and 6, and onTock at frame 6, then stopped
        frames(18);
        // After 25 frames in all, the second pass has moved y to 20 and brought alpha to 255, and
        // no animator is left.
        assertEquals(20, ball.getPosition().y, 0.001);
        assertEquals(255, ball.getAlpha(), 0.01);
        assertEquals(20, ball.getRotation().z, 0.001);
        assertEquals(5, ball.getRotation().x, 0);
        assertEquals(0, ball.getAnimatorCount());
        // the frame animation showed a.png for 2 frames, then b.png
        assertEquals(Arrays.asList("ball.png", "a.png", "b.png"), bitmaps);

        // a press beside the ball reaches no script; on the ball (drawn at 260,380) it calls onTouchDown
        press(20, 20, 2);
        // The press at (20, 20) missed the ball, so its x scale stays 1.
        assertEquals(1, ball.getScale().x, 0);
        press(260, 380, 2);
        // The press on the drawn ball raises its x scale to 2.
        assertEquals(2, ball.getScale().x, 0);

        // the drift runs while the scene runs, not while it is paused
        frames(4);
        // The x position after 4 running frames, which must have moved away from 20.
        float x = ball.getPosition().x;
        assertNotEquals(20, x, 0.001);
        facade.pause();
        frames(4);
        // Four paused frames leave x exactly unchanged.
        assertEquals(x, ball.getPosition().x, 0);
        facade.resume();
        frames(4);
        assertNotEquals(x, ball.getPosition().x, 0.001);
        // as through the manager, which a pause then a resume leaves running
        x = ball.getPosition().x;
        // Pausing through the manager stops the drift just as the facade's pause does.
        facade.getManager().pauseScene();
        frames(4);
        assertEquals(x, ball.getPosition().x, 0);
        // Two pauseScene calls are undone by a single resumeScene, so pauses are not counted.
        facade.getManager().pauseScene();
        facade.getManager().resumeScene();
        frames(4);
        assertNotEquals(x, ball.getPosition().x, 0.001);

        // destroy removes the front layer and the script functions at once, while the sprite is
        // gone only after the next frame.
        facade.destroy();
        assertNull(facade.getFrontLayer());
        assertFalse(facade.getScriptEngine().hasFunction("ball", "init"));
        frames(1);
        assertNull(ball.getSprite());
    }

    @Test
    public void withoutAModelTheDefaultSceneRuns() {
        // load(true) with no model set builds the default scene, with a wave in front and
        // particles behind.
        assertTrue(facade.load(true));
        assertTrue(facade.getFrontLayer() instanceof WaveEffect);
        assertTrue(facade.getBackLayer() instanceof ParticleEffect);
        frames(20);

        // the wave has reached the first dots, not the last
        SceneNode wave = (SceneNode) facade.getFrontLayer().getRoot().getSprite().getChildAt(0);
        // Dot heights are expected to fall off along the row: dot 0 is highest, dot 1 is still
        // above 0 and dot 7 has not moved yet.
        assertTrue(wave.getChildAt(0).position().y > wave.getChildAt(1).position().y);
        assertTrue(wave.getChildAt(1).position().y > 0);
        assertEquals(0, wave.getChildAt(7).position().y, 0);
        // the particles were emitted around the centre
        SceneNode particles = (SceneNode) ((SceneNode) facade.getBackLayer().getRoot().getSprite().getChildAt(0)).getChildAt(0);
        // The absolute x values of the first 8 points are summed, and any non-zero sum shows that
        // points moved off the centre.
        float spread = 0;
        for (int i = 0; i < 8; i++) {
            spread += Math.abs(particles.points().get(i).x);
        }
        assertTrue(spread > 0);
    }

    /** A scene over the theme's files, as glEffect.ThemeLayer creates it. */
    private void loadThemeScene(String xml) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Builds a facade whose resources come from the app's "theme/" assets instead of the test
        // provider, then loads the given XML as its model.
        facade = new ThemeEngineFacade(app, new ThemeResources(app, "theme/"));
        facade.setModel(ModelReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        assertTrue(facade.load(false));
    }

    /**
     * Records every shader source passed to glShaderSource, so a test can check which shader text
     * was compiled.
     */
    @Implements(GLES20.class)
    public static class ShadowShaderSources extends ShadowGLES20 {
        /**
         * Static and never cleared, so it holds every source passed while this shadow is in use.
         */
        static final List<String> sources = new ArrayList<String>();

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            sources.add(source);
        }
    }

    @Test
    @Config(shadows = ShadowShaderSources.class)
    public void aSpriteDrawsWithTheThemesShaderPair() throws Exception {
        // Both images use glow.png, and only the first names a vertex and fragment shader pair
        // from the theme.
        loadThemeScene("<Scene><Frame><Container>"
                + "<Image width=\"10\" height=\"10\" src=\"glow.png\" shader_v=\"glow.vert\" shader_f=\"glow.frag\"/>"
                + "<Image width=\"10\" height=\"10\" src=\"glow.png\"/>"
                + "</Container></Frame></Scene>");
        frames(2);
        // The fragment shader file's content from the theme assets must appear among the compiled
        // sources.
        byte[] glow = RuntimeEnvironment.getApplication().getAssets().open("theme/glow.frag").readAllBytes();
        assertTrue(ShadowShaderSources.sources.contains(new String(glow, StandardCharsets.UTF_8)));
    }

    @Test
    public void aScriptPlaysASoundOfTheTheme() throws Exception {
        loadThemeScene("<Scene><Frame><Container><Image width=\"10\" height=\"10\" src=\"glow.png\">"
                + "<Script name=\"glow\">function init() { SoundManager.play(\"click.wav\") }</Script>"
                + "</Image></Container></Frame></Scene>");
        // The script's init plays the theme's click.wav, and no log entry under the SoundManager
        // tag is expected from it.
        assertTrue(ShadowLog.getLogsForTag("SoundManager").isEmpty());
    }
}
