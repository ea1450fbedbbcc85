package com.android.inputmethod.keyboard.glEffect;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.glEffect.layer.EffectLayer;
import com.android.inputmethod.theme.Layer;
import com.android.inputmethod.theme.Theme;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.render.ClipNode;
import com.cmcm.gl.engine.render3.GLRenderView;
import com.elbelix.scene.ThemeEngineFacade;

import java.io.InputStream;
import java.util.List;

import theme_engine.model.ModelReader;

/**
 * The theme's 3-D scene as a layer of the keyboard's GL effect: a scripted scene over the theme's
 * resources, its model read from the layer's scene file. It takes a frame on the GL thread each
 * frame the effect animates ({@link #update}: the scene's events, then its back layer and front
 * frame drawn); a key press starts the effect's frames. The touches reach it through ResourceEntry
 * (KeyboardGlEffect.onTouchEvent), on the screen: the layer's offset, the shift from the screen down
 * to the GL surface, brings them onto the scene. It pauses while the layer hides.
 */
public class ThemeLayer extends EffectLayer {
	private ThemeEngineFacade engine;
	/**
	 * Kept so a scene loaded later gets the last offset.
	 */
	private int offset;

	public ThemeLayer(KeyboardGlEffect owner, Theme theme, List<Layer> layers) {
		super(owner, theme, layers);
	}

	/** Loads the scene of the layer's scene file. */
	@Override
	public void init() {
		super.init();
		for (int i = 0; i < layers.size(); i++) {
			if (layers.get(i).getEoinfo().type == Layer.TYPE_SCENE) {
				engine = new ThemeEngineFacade(GLEngine.getInstance().getContext(), theme.getResources());
				try {
					InputStream model = theme.getResources().openStream(layers.get(i).getSrc());
					try {
						engine.setModel(ModelReader.read(model));
					} finally {
						model.close();
					}
				} catch (Exception e) {
					// An unreadable scene file fails init.
					throw new IllegalStateException("cannot read the scene " + layers.get(i).getSrc(), e);
				}
				// Loaded only after its model is set.
				engine.load(false);
				// Hands the kept offset to the new scene's layers.
				setOffset(offset);
			}
		}
	}

	/** Vertical, unlike the art's: the scene's touches take it. */
	@Override
	public void setOffset(int offset) {
		this.offset = offset;
		// Either layer may be absent, so each is checked.
		if (engine != null && engine.getBackLayer() != null) {
			engine.getBackLayer().setTouchOffset(offset);
		}
		if (engine != null && engine.getFrontLayer() != null) {
			engine.getFrontLayer().setTouchOffset(offset);
		}
	}

	/** A frame of the scene, while the layer shows. */
	public void update() {
		// Frames are skipped while no scene is loaded or the layer hides.
		if (engine == null || !isShown()) {
			return;
		}
		// Events first, then back before front, so the front layer draws over the back.
		engine.update();
		if (engine.getBackLayer() != null) {
			engine.getBackLayer().draw();
		}
		if (engine.getFrontLayer() != null) {
			engine.getFrontLayer().draw();
		}
	}

	@Override
	public void show() {
		super.show();
		if (engine != null) {
			engine.resume();
		}
	}

	@Override
	public void hide() {
		super.hide();
		if (engine != null) {
			engine.pause();
		}
	}

	/** A key was pressed: the scene takes in the touch that pressed it at the next frame. */
	public void handleKey(Key key) {
		// The key itself goes unused; starting the frames lets the scene take the touch.
		owner.startAnimation();
	}

	/** Back to the scene's start: it is loaded again. */
	public void clear() {
		// Loads the scene file again, so it must still be readable.
		init();
	}

	/** The scene lays its nodes out on the surface itself. */
	public void onSurfaceChanged(GLRenderView glView, ClipNode clipRoot) {
	}

	public void destroy() {
		if (engine != null) {
			engine.destroy();
			// Nulled so a second destroy does nothing and update, show and hide skip the scene.
			engine = null;
		}
	}

	@Override
	public void release() {
		super.release();
		// The layer is released before its scene.
		destroy();
	}
}
