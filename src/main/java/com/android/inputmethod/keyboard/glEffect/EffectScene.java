/*
 * Groups page transforms into one scene that is moved, scaled, rotated and faded as a unit.
 * Instances come from a static shared pool through obtain and go back through recycle, and reset
 * clears them in between. addItem anchors the first item and makes each later item pivot around
 * the first one. update then pushes the scene's position plus offset, its scale, rotation and
 * alpha to every item and overlay. dispatchTouch and dispatchRelease give listeners to items by
 * index and a single listener to all overlays.
 */
package com.android.inputmethod.keyboard.glEffect;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.glEffect.animation.PageTransform;
import com.cmcm.gl.engine.c3dengine.geometry.bounds.Bounds;
import com.cmcm.gl.engine.event.listener.EventListener;
import com.cmcm.gl.engine.types.Rotation;

import java.util.ArrayList;

public class EffectScene {
	private static ScenePool pool = new ScenePool();

	private String name = "";

	private Rotation offset = new Rotation();
	private Rotation position = new Rotation();
	private Rotation rotation = new Rotation();
	private Rotation scale = new Rotation(1, 1, 1);
	private float alpha = 1f;

	private boolean visible = false;
	private Bounds bounds = new Bounds();
	private ArrayList<PageTransform> items = new ArrayList<PageTransform>();
	private ArrayList<PageTransform> overlays = new ArrayList<PageTransform>();
	private EventListener pressedListener;
	private ArrayList<EventListener> pressListeners = new ArrayList<EventListener>();
	private ArrayList<EventListener> releaseListeners = new ArrayList<EventListener>();
	private Keyboard keyboard;
	private EventListener touchListener;
	private float width;
	private float height;
	private PageTransform firstItem;

	public EffectScene() {
		reset();
	}

	/**
	 * 从池中获取对象
	 */
	public static EffectScene obtain() {
		return (EffectScene) pool.obtain();
	}

	/**
	 * 回收对象
	 */
	public static void recycle(EffectScene scene) {
		// Reset runs before release so a scene handed out again starts with no items, listeners or
		// keyboard; width, height and bounds are not reset and carry over to the next user.
		scene.reset();
		pool.release(scene);
	}

	/**
	 * 更新场景信息,设置坐标和缩放范围
	 */
	public void update() {
		// Alpha is scaled by 255 for the items, so 0.5 becomes 127.5; both dirty flags are set on
		// each call so every item picks up the new transform and colour.
		for (PageTransform item : items) {
			item.setPosition(position.x + offset.x, position.y + offset.y,
					position.z + offset.z);
			item.setScale(scale.x, scale.y, scale.z);
			item.setRotation(rotation.x, rotation.y, rotation.z);
			item.setAlpha(alpha * 255f);
			item.markTransformDirty();
			item.markColorDirty();
		}
		// 遍历覆盖对象
		for (PageTransform item : overlays) {
			item.setPosition(position.x + offset.x, position.y + offset.y,
					position.z + offset.z);
			item.setScale(scale.x, scale.y, scale.z);
			item.setRotation(rotation.x, rotation.y, rotation.z);
			item.setAlpha(alpha * 255f);

			item.markTransformDirty();
			item.markColorDirty();
		}
	}

	/**
	 * 为触摸设置场景控制器
	 */
	public void dispatchTouch() {
		if (touchListener != null) {
			for (int i = 0; i < overlays.size(); i++) {
				overlays.get(i).setController(touchListener);
			}
		}

		// Release listener i goes to item i, so listeners must be added in item order; items
		// beyond the listener count keep their current controller.
		for (int i = 0; i < releaseListeners.size(); i++) {
			items.get(i).setController(releaseListeners.get(i));
		}
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void addPressListener(EventListener listener) {
		pressListeners.add(listener);
	}

	/**
	 * 获取场景的名字
	 */
	public String getName() {
		return name;
	}

	/**
	 * 检测场景是否为可见的
	 */
	public boolean isVisible() {
		return visible;
	}

	public Rotation getOffset() {
		return offset;
	}

	public void dispatchRelease() {
		if (pressedListener != null) {
			for (int i = 0; i < overlays.size(); i++) {
				overlays.get(i).setController(pressedListener);
			}
		}

		// Press listener i goes to item i, mirroring dispatchTouch; overlays all share the one
		// pressed listener.
		for (int i = 0; i < pressListeners.size(); i++) {
			items.get(i).setController(pressListeners.get(i));
		}
	}

	/**
	 * 设置高度
	 */
	public void setHeight(float height) {
		this.height = height;
	}

	public void addOverlay(PageTransform transform) {
		// The origin is half the scene size with x negated, so setWidth and setHeight must come
		// first; a 200 by 80 scene gives origin (-100, 40, 0), and the overlay's position is
		// shifted by that same amount.
		float w = this.width / 2.0F;
		float h = this.height / 2.0F;
		Rotation origin = new Rotation(-w, h, 0);
		transform.getOrigin().set(origin);
		transform.getPosition().add(origin);
		overlays.add(transform);
	}

	public void setTouchListener(EventListener listener) {
		this.touchListener = listener;
	}

	public void reset() {
		// Lists and Rotation objects are cleared in place rather than replaced, so references
		// returned earlier by getChildren, getPosition or getOffset stay live.
		name = "";
		items.clear();
		overlays.clear();
		offset.reset();
		position.reset();
		rotation.reset();
		scale.setAll(1, 1, 1);
		alpha = 1f;
		firstItem = null;
		setVisible(false);
		pressedListener = null;
		touchListener = null;
		pressListeners.clear();
		releaseListeners.clear();
		keyboard = null;
	}

	public Rotation getPosition() {
		return position;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public PageTransform getFirstItem() {
		return firstItem;
	}

	public void addReleaseListener(EventListener listener) {
		releaseListeners.add(listener);
	}

	public Keyboard getKeyboard() {
		return keyboard;
	}

	public Rotation getScale() {
		return scale;
	}

	public EventListener getTouchListener() {
		return touchListener;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setKeyboard(Keyboard keyboard) {
		this.keyboard = keyboard;
	}

	public void addItem(PageTransform transform) {
		// The first item's origin is half its size with x negated, its position is shifted by it,
		// and the scene adopts that position: a 100 by 40 item at (0,0,0) ends at (-50,20,0),
		// which becomes the scene position.
		if (items.size() == 0) {
			transform.setOrigin(-(transform.getWidth() / 2.0F), transform.getHeight()
					/ 2.0F, 0f);
			transform.getPosition().add(transform.getOrigin());
			position.set(transform.getPosition());
			firstItem = transform;
		}

		if (items.size() > 0) {
			// Later items are placed relative to the first item, not the previous one; e.g. an
			// item at (10,5,0) after a first item at (-50,20,0) gets origin (-40,25,0) and its
			// position becomes (-50,20,0).
			Rotation lastPos = items.get(0).getPosition();
			Rotation pos = transform.getPosition();
			Rotation delta = pos.copy();
			delta.add(lastPos);
			transform.setOrigin(delta.x, delta.y, delta.z);
			pos.set(lastPos);
		}

		items.add(transform);
	}

	public void setPressedListener(EventListener listener) {
		pressedListener = listener;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public ArrayList<PageTransform> getChildren() {
		return items;
	}
}
