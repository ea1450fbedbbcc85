/*
 * Builds and drives the keyboard's GL effect layers from a theme. The constructor creates a
 * renderer and asset loader, then fills effectLayers in a fixed order: theme layer if present,
 * keyboard and overlay layers always, a background layer when the theme has background layers or
 * an effect, and a foreground layer if present. initLayers, releaseLayers and onStop walk that
 * list in order, while onShow and onHide load or unload the scene and show or hide every layer.
 * Touch events go first to the tracker, then to each layer, and finally to the shared
 * ResourceEntry press state. Drawing is split between draw, which goes through the renderer,
 * drawBackgroundLayer and drawKeyboard.
 */
package com.android.inputmethod.keyboard.glEffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.glEffect.data.EmptyLayerList;
import com.android.inputmethod.keyboard.glEffect.layer.BlankTransition;
import com.android.inputmethod.keyboard.glEffect.layer.EffectLayer;
import com.android.inputmethod.keyboard.glEffect.layer.effect.BlurEffect;
import com.android.inputmethod.keyboard.glEffect.view.GlEffectVisitor;
import com.android.inputmethod.theme.Layer;
import com.android.inputmethod.theme.Theme;
import com.android.inputmethod.theme.ThemeManager;
import com.cmcm.strings.KeyboardBaseProvider;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.render3.GLRenderView;
import com.cmcm.gl.engine.render.ClipNode;
import com.elbelix.scene.core.config.ResourceEntry;
import com.elbelix.scene.loader.AssetLoader;

import java.util.ArrayList;

public class KeyboardGlEffect {
	/**
	 * Set only by markReady; the constructor calls it itself in just one case, otherwise other
	 * code must call it.
	 */
	private boolean effectsReady = false;
	private boolean themeEffectsEnabled = false;
	/**
	 * When true, drawBackgroundLayer fills the canvas black before drawing the background layer.
	 */
	private boolean drawBlackBackground = false;
	private GlRenderer renderer;
	private EffectLayer keyboardLayer;
	private EffectLayer backgroundLayer;
	private EffectLayer foregroundLayer;
	private OverlayLayer overlayLayer;
	private ThemeLayer themeLayer;
	private AssetLoader sceneGraph;
	private Runnable disableTask = new ColorResetTask(this);
	private BlurEffect blurEffect;
	private TouchTracker touchTracker;
	/**
	 * Starts true, so onShow before any onHide does nothing; enable and disable check it so
	 * repeated calls are no-ops.
	 */
	private boolean active = true;
	private EffectAnimator animator = new EffectAnimator(this);
	/**
	 * Order of insertion here decides the order of init, release, show, hide and stop calls.
	 */
	private ArrayList<EffectLayer> effectLayers = new ArrayList<EffectLayer>();
	private EffectController transitionController = new EffectController(this);

	public KeyboardGlEffect(Context context, Theme theme) {
		renderer = new GlRenderer(theme);
		renderer.setOwner(this);
		sceneGraph = new AssetLoader(GLEngine.getInstance().getContext());

		boolean hasEffect = theme.isEffectEnabled();
		boolean hasLayers = theme.getBackgroundLayers() != null
				&& theme.getBackgroundLayers().layers.lists.size() > 0;

		if (theme.getThemeLayers() != null
				&& theme.getThemeLayers().layers.lists.size() > 0) {
			this.themeLayer = new ThemeLayer(this, theme, theme.getThemeLayers().layers.lists);
			this.addLayer(themeLayer);
		}

		if (theme.getKeyboardLayers() != null
				&& theme.getKeyboardLayers().layers.lists.size() > 0) {
			this.keyboardLayer = new EffectLayer(this,theme, theme.getKeyboardLayers().layers.lists);
			this.addLayer(keyboardLayer);
		} else {
			// A keyboard layer always exists, with an empty list when the theme has none, so
			// drawKeyboard and touch handling always reach one.
			this.keyboardLayer = new EffectLayer(this,theme, new EmptyLayerList());
			this.addLayer(keyboardLayer);
		}

		if (theme.getOverlayLayers() != null
				&& theme.getOverlayLayers().layers.lists.size() > 0) {
			this.overlayLayer = new OverlayLayer(this,theme, theme.getOverlayLayers().layers.lists);
			this.addLayer(overlayLayer);
		} else {
			// The overlay layer is always created, which is why onDestroy and onSurfaceChanged use
			// it without a null check.
			this.overlayLayer = new OverlayLayer(this,theme);
			this.addLayer(overlayLayer);
		}

		if (hasLayers || hasEffect) {
			boolean blackBackground = false;
			ArrayList<Layer> removeList = null;

			if (hasLayers) {
				removeList = new ArrayList<Layer>();

				for (int i = 0; i < theme.getBackgroundLayers().layers.lists
						.size(); i++) {
					Layer layer = theme.getBackgroundLayers().layers.lists
							.get(i);
					// Only the first layer of type 28 is kept and turns on the black background;
					// later ones are collected for removal, so types [28, 5, 28] end as [28, 5].
					if (layer.getEoinfo().type == 28) {
						this.themeEffectsEnabled = true;

						if (blackBackground) {
							hasEffect = true;
							removeList.add(layer);
							continue;
						}

						blackBackground = true;
						drawBlackBackground = true;
						hasEffect = true;
					}
				}

				// Removal happens after the scan so the list is not changed while being indexed;
				// this edits the theme's own background list.
				for (int i = 0; i < removeList.size(); i++) {
					theme.getBackgroundLayers().layers.lists.remove(removeList
							.get(i));
				}
				removeList.clear();

				this.backgroundLayer = new EffectLayer(this, theme,theme.getBackgroundLayers().layers.lists);

			} else {
				// With no background layers but an effect enabled, the background layer is built
				// from a null list and only carries the blur set up below.
				this.backgroundLayer = new EffectLayer(this, theme,null);
			}

			addLayer(backgroundLayer);

			// Blur is installed only when no type-28 layer was kept; a kept one already supplies
			// the black background, so the two never combine.
			if (!hasLayers || !blackBackground) {
				if (hasEffect) {
					this.themeEffectsEnabled = true;

					BlankTransition transition = new BlankTransition();
					blurEffect = new BlurEffect(backgroundLayer, transition);
					backgroundLayer.setEffect(blurEffect);
					drawBlackBackground = true;
				}
			}
		}

		if (theme.getForegroundLayers() != null
				&& theme.getForegroundLayers().layers.lists.size() > 0) {
			this.foregroundLayer = new EffectLayer(this,theme, theme
					.getForegroundLayers().layers.lists);
			this.addLayer(foregroundLayer);
		}

		this.touchTracker = new TouchTracker(this);

		// Readiness is marked here only for plain background layers without any effect; with an
		// effect, effectsReady stays false until markReady is called.
		if (backgroundLayer != null && !hasEffect) {
			this.themeEffectsEnabled = true;
			this.markReady();
		}
	}

	/**
	 * 开启效果
	 */
	private void enable() {
		// Load the scene before showing layers so they have their assets when they appear.
		if (!active) {
			active = true;
			sceneGraph.load();
			for (int i = 0; i < this.effectLayers.size(); i++) {
				this.effectLayers.get(i).show();
			}
		}
	}

	/**
	 * 关闭效果
	 */
	private void disable() {
		// Unload mirrors enable; layers are hidden after the scene is released.
		if (active) {
			active = false;
			sceneGraph.unload();
			for (int i = 0; i < this.effectLayers.size(); i++) {
				this.effectLayers.get(i).hide();
			}
		}
	}

	/**
	 * 添加层对象
	 */
	private void addLayer(EffectLayer layer) {
		this.effectLayers.add(layer);
	}

	public void onResume() {

	}

	/**
	 * 画GL内容
	 */
	public void draw(Canvas canvas) {
		if (renderer != null) {
			renderer.drawFrame(canvas);
		}
	}

	/**
	 * 设置响应的key对象
	 */
	public void setKeyboard(Keyboard keyboard) {
		// Both calls are skipped silently when the renderer has no effect handler yet.
		if (renderer != null && renderer.getEffectHandler() != null) {
			renderer.getEffectHandler().setKeyboard(keyboard);
		}
	}

	/**
	 * 获取effect是否已经就绪
	 */
	public boolean isEffectsReady() {
		return effectsReady;
	}

	public void onDestroy() {
		if (getThemeLayer() != null) {
			getThemeLayer().destroy();
		}
		this.getOverlayLayer().resetOverlay();
	}

	public EffectController getTransitionController() {
		return this.transitionController;
	}
	
	public void initLayers() {
		for (int i = 0; i < this.effectLayers.size(); i++) {
			this.effectLayers.get(i).init();
		}
	}

	public void onHide() {
		disable();
	}

	public void releaseLayers() {
		for (int i = 0; i < this.effectLayers.size(); i++) {
			this.effectLayers.get(i).release();
		}
	}

	public ThemeLayer getThemeLayer() {
		return this.themeLayer;
	}

	public void markReady() {
		effectsReady = true;

		// ThemeManager is refreshed only when theme effects are on, so a theme without effects
		// never triggers a refresh here.
		if (getThemeEffectsEnabled()) {
			ThemeManager.getInstance().refresh();
		}
	}

	public void drawBackgroundLayer(Canvas canvas) {
		int offsetX = 0;

		// The scroll offset is negated before being applied: a scroll of 120 moves the background
		// by -120, keeping it in step with the keyboard; without a provider the offset is 0.
		if (KeyboardBaseProvider.getInstance() != null) {
			offsetX = KeyboardBaseProvider.getInstance().getScrollOffset();
		}

		if (backgroundLayer != null) {
			if (drawBlackBackground) {
				canvas.drawColor(Color.BLACK);
			}

			backgroundLayer.setOffset(-offsetX);
			backgroundLayer.draw(canvas);
		}
	}

	public void updateKeyboard(Key key) {
		if (renderer != null && renderer.getEffectHandler() != null) {
			renderer.getEffectHandler().handleKey(key);
		}
	}

	public void onSizeChanged(GLRenderView gl, ClipNode root) {

	}

	public void startAnimation() {
		animator.start();
	}

	public void onShow() {
		enable();
	}

	public OverlayLayer getOverlayLayer() {
		return overlayLayer;
	}

	public AssetLoader getScene() {
		return this.sceneGraph;
	}
	
	public void reset() {
		// Clears the loaded scene and the animator, leaving the layers as they are; clearAll adds
		// theme and foreground clearing on top.
		this.sceneGraph.clear();
		this.animator.reset();
	}

	public void clearAll() {
		if (getThemeLayer() != null) {
			getThemeLayer().clear();
		}
		if (foregroundLayer != null) {
			foregroundLayer.reset();
		}
		this.reset();
	}

	public EffectAnimator getAnimator() {
		return animator;
	}

	public boolean getThemeEffectsEnabled() {
		return themeEffectsEnabled;
	}

	public EffectLayer getKeyboardLayer() {
		return keyboardLayer;
	}

	public GlRenderer getRenderer() {
		return renderer;
	}

	public BlurEffect getBlurEffect() {
		return blurEffect;
	}

	public void drawKeyboard(Canvas canvas) {
		if (keyboardLayer != null) {
			keyboardLayer.draw(canvas);
		}
	}

	public void onTouchEvent(MotionEvent e, boolean drawImediately) {
		// The tracker sees the event before any layer, and layers get it in a fixed order:
		// keyboard, theme, background, foreground, overlay.
		this.touchTracker.track(e);

		if (keyboardLayer != null) {
			keyboardLayer.onTouchEvent(e, drawImediately);
		}
		if (this.themeLayer != null) {
			themeLayer.onTouchEvent(e, drawImediately);
		}
		if (backgroundLayer != null) {
			backgroundLayer.onTouchEvent(e, drawImediately);
		}
		if (foregroundLayer != null) {
			foregroundLayer.onTouchEvent(e, drawImediately);
		}
		if (overlayLayer != null) {
			overlayLayer.onTouchEvent(e, drawImediately);
		}

		int x, y;

		// Any action other than down, up, cancel or move leaves ResourceEntry unchanged.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ResourceEntry.setHolding(true);
			x = (int) e.getX();
			// x is relative to the view while y is taken in screen coordinates, for every branch
			// below.
			y = (int) e.getRawY();
			ResourceEntry.setPosition(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			ResourceEntry.setHolding(false);
			x = (int) e.getX();
			y = (int) e.getRawY();
			ResourceEntry.setPosition(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			x = (int) e.getX();
			y = (int) e.getRawY();
			ResourceEntry.setMovePosition(x, y);
			break;
		}
	}

	public void accept(GlEffectVisitor visitor) {
		visitor.accept(this);
	}

	public void onSurfaceChanged(GLRenderView glView,
			ClipNode clipRoot) {
		if (getThemeLayer() != null) {
			getThemeLayer().onSurfaceChanged(glView, clipRoot);
		}
		getOverlayLayer().onSurfaceChanged(glView, clipRoot);
	}

	public boolean handleKey(Key key) {
		boolean res = false;
		// Returns true only when a theme layer exists to take the key, whatever that layer does
		// with it.
		if (this.themeLayer != null) {
			themeLayer.handleKey(key);
			res = true;
		}
		return res;
	}
	
	public void onStop(){
		for (int i = 0; i < this.effectLayers.size(); i++) {
			this.effectLayers.get(i).stop();
		}
		// The scene is released only after every layer has stopped.
		this.sceneGraph.release();
	}
}
