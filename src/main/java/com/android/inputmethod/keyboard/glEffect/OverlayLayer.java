package com.android.inputmethod.keyboard.glEffect;

import com.android.inputmethod.keyboard.glEffect.asset.AssetTextureSprite;
import com.android.inputmethod.keyboard.glEffect.data.EmptyLayerList;
import com.android.inputmethod.keyboard.glEffect.effect.AssetConfig;
import com.android.inputmethod.keyboard.glEffect.effect.EffectItem;
import com.android.inputmethod.keyboard.glEffect.layer.EffectLayer;
import com.android.inputmethod.theme.Layer;
import com.android.inputmethod.theme.Theme;
import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.engine.matrix.MatrixState;
import com.cmcm.gl.engine.render.ClipNode;
import com.cmcm.gl.engine.render3.GLRenderView;
import com.cmcm.gl.engine.render3.RenderState;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the keyboard: besides its art, the theme's overlay videos, each a plane filling
 * the effect's surface. They play while the layer shows, pause while it hides and stop with it;
 * each frame the layer shows, they are drawn on the GL thread ({@link #update}).
 */
public class OverlayLayer extends EffectLayer {
	private final ArrayList<EffectItem> items = new ArrayList<EffectItem>();
	private final RenderState renderState = new RenderState();

	public OverlayLayer(KeyboardGlEffect owner, Theme theme) {
		// With no layers there are no videos, only the layer's art.
		this(owner, theme, new EmptyLayerList());
	}

	public OverlayLayer(KeyboardGlEffect owner, Theme theme, List<Layer> layers) {
		super(owner, theme, layers);
	}

	@Override
	public void init() {
		super.init();
		// Runs first, so init again neither leaves old videos playing nor adds them twice.
		resetOverlay();
		for (int i = 0; i < layers.size(); i++) {
			if (layers.get(i).getEoinfo().type == Layer.TYPE_VIDEO) {
				EffectItem item = new EffectItem(theme.getResources());
				// -1 by -1 makes each video fill the surface it is laid out on.
				new AssetTextureSprite(item, new AssetConfig(layers.get(i).getSrc(), -1, -1));
				items.add(item);
				// A video added while the layer shows starts now; otherwise show starts it.
				if (isShown()) {
					item.start();
				}
			}
		}
	}

	@Override
	public void show() {
		super.show();
		for (int i = 0; i < items.size(); i++) {
			items.get(i).start();
		}
	}

	@Override
	public void hide() {
		super.hide();
		for (int i = 0; i < items.size(); i++) {
			items.get(i).pause();
		}
	}

	@Override
	public void stop() {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).stop();
		}
	}

	/** A frame of the videos, in the surface's pixels, while the layer shows. */
	public void update() {
		if (!isShown()) {
			return;
		}
		// The current model matrix, 16 floats for 4x4, goes into the layer's own state, so the
		// videos draw with this frame's transform.
		System.arraycopy(MatrixState.modelMatrix, 0, renderState.matrix, 0, 16);
		for (int i = 0; i < items.size(); i++) {
			items.get(i).draw(renderState);
		}
	}

	/** Stops the videos and lets go of them. */
	public void resetOverlay() {
		stop();
		// Once cleared, show, hide and update reach no video until init.
		items.clear();
	}

	/**
	 * Each video is laid out again on the new surface, taking its new size.
	 */
	public void onSurfaceChanged(GLRenderView glView, ClipNode clipRoot) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).layout(EngineCore.current(), clipRoot);
		}
	}
}
