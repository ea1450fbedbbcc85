package com.android.inputmethod.keyboard.glEffect.effect;

import com.android.inputmethod.theme.ThemeResources;
import com.cmcm.gl.engine.gl.GLThread;
import com.cmcm.gl.engine.render.ClipNode;
import com.cmcm.gl.engine.render3.RenderState;

import java.util.ArrayList;

/**
 * One item of an effect layer: the sprites showing a theme layer's asset, read from the theme's
 * resources. They start, pause and stop together and are laid out on the same surface.
 */
public class EffectItem {
	private final ThemeResources themeResources;
	private final ArrayList<EffectSprite> sprites = new ArrayList<EffectSprite>();

	public EffectItem(ThemeResources themeResources) {
		this.themeResources = themeResources;
	}

	public ThemeResources getThemeResources() {
		return themeResources;
	}

	/**
	 * Package-private: only classes in this package can add sprites.
	 */
	void addSprite(EffectSprite sprite) {
		sprites.add(sprite);
	}

	/**
	 * An item without sprites does nothing on start, pause or stop.
	 */
	public void start() {
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).start();
		}
	}

	public void pause() {
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).pause();
		}
	}

	public void stop() {
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).stop();
		}
	}

	/** A frame of the sprites, on the GL thread. */
	public void draw(RenderState renderState) {
		for (int i = 0; i < sprites.size(); i++) {
			// Each sprite is prepared with this frame's render state just before it draws.
			sprites.get(i).getSprite().prepare(renderState);
			sprites.get(i).getSprite().dispatchDraw();
		}
	}

	/**
	 * Every sprite of the item is laid out on the same node.
	 */
	public void layout(GLThread glThread, ClipNode node) {
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).layout(glThread, node);
		}
	}
}
