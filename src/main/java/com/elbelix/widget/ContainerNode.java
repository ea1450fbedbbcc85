package com.elbelix.widget;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;
import com.elbelix.scene.ThemeManager;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ParameterObject;

/**
 * A scripted node grouping scripted children: their sprites hang under its own (a bare container),
 * so they move with it. Each frame it runs {@link #update()}, then draws its children, each with its
 * own animators and script callbacks. Scripts can add children with addChild(ref, ...).
 */
public class ContainerNode extends ScriptedSprite implements ScriptableNode {
	private final ArrayList<ScriptedSprite> children = new ArrayList<ScriptedSprite>();

	public ContainerNode(ThemeManager context) {
		super(context, new SceneNode());
	}

	public void addChild(ScriptedSprite child) {
		children.add(child);
		child.setParent(this);
		// The child's sprite goes under this node's sprite, so the child moves with the container;
		// setParent keeps the link back to this node.
		this.sprite.addChild(child.getSprite());
	}

	/** Called once a frame before the children draw. */
	public void update() {
	}

	@Override
	public void invoke() {
		update();
	}

	@Override
	public void draw() {
		// A fully transparent container skips drawing all its children, whatever their own alpha.
		if (this.sprite.alpha() != 0.0F) {
			for (int i = 0; i < children.size(); i++) {
				children.get(i).dispatchDraw();
			}
		}
	}

	// The topmost child listening for touches that the point hits, else this node if it listens and is hit.
	@Override
	public ScriptedSprite pick(float x, float y) {
		// Children are walked from last to first, so the child drawn last (on top) is tested
		// first; hidden children are never hit.
		for (int i = children.size() - 1; i >= 0; i--) {
			ScriptedSprite hit = children.get(i).isVisible() ? children.get(i).pick(x, y) : null;
			if (hit != null) {
				return hit;
			}
		}
		return super.pick(x, y);
	}

	@Override
	public void onRelease() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).destroy();
		}
		// The list is cleared only after every child is destroyed, so no destroyed child stays
		// listed.
		children.clear();
	}

	@Override
	public ParameterObject call(String command, ParameterObject... params) {
		if ("addChild".equals(command)) {
			for (int i = 0; i < params.length; i++) {
				// Each argument must be a reference whose mOValue is a ScriptedSprite, or the cast
				// throws ClassCastException.
				addChild((ScriptedSprite) params[i].mOValue);
			}
			return null;
		}
		return super.call(command, params);
	}
}
