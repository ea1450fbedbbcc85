package com.cmcm.gl.engine.render3;

import android.opengl.Matrix;

import com.cmcm.gl.engine.pool.SpritePool;
import com.cmcm.gl.engine.render.RectItem;
import com.cmcm.gl.engine.render2.RenderVisitor;
import com.cmcm.gl.engine.sprite.Renderable;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.HardwareCanvas;

/**
 * A view's render node, the GL counterpart of Android's RenderNode. The UI thread records the
 * view's ops into a pending display list; {@link #sync()} on the GL thread makes it the drawn
 * display list and applies the node's state under its parent's, down the tree. A child node is
 * recorded in its parent as a {@link RectItem} op, which this node visits by drawing itself.
 */
public class NodeContext implements RenderVisitor {
	public final RenderState state = new RenderState();
	public final RenderOpManager opManager;
	private Object owner;
	private boolean autoRelease = true;

	private RenderNode pending;
	private RenderNode displayList;
	private float left;
	private float top;
	private float appliedLeft;
	private float appliedTop;

	private NodeContext(String name, GLView owner) {
		this.owner = owner;
		opManager = new RenderOpManager(this);
	}

	public static NodeContext create(String name, GLView owner) {
		return new NodeContext(name, owner);
	}

	public void setAutoRelease(boolean autoRelease) {
		this.autoRelease = autoRelease;
	}

	public Object getOwner() {
		return owner;
	}

	public RenderState getState() {
		return state;
	}

	public RenderNode getDisplayList() {
		return displayList;
	}

	/** The node's position in its parent, taken up at the next sync. */
	public synchronized void setPosition(float left, float top) {
		this.left = left;
		this.top = top;
	}

	public HardwareCanvas beginRecording(GLView view, int width, int height) {
		owner = view;
		// The new list becomes the node's pending list only at endRecording.
		RenderNode list = RenderNode.obtain(this);
		list.setSize(width, height);
		return new GLES20RecordingCanvas(this, list);
	}

	public void endRecording(HardwareCanvas canvas) {
		RenderNode list = ((GLES20RecordingCanvas) canvas).getDisplayList();
		RenderNode unsynced;
		// Swapped under the lock. A list that was recorded but never synced is dropped, since only
		// the newest one counts.
		synchronized (this) {
			unsynced = pending;
			pending = list;
		}
		// Recycled outside the lock.
		if (unsynced != null) {
			unsynced.recycle();
		}
	}

	/** Runs on the GL thread while the UI thread waits: takes up this tree's recordings. */
	public void sync() {
		sync(null);
	}

	private void sync(RenderState parent) {
		RenderNode replaced = null;
		synchronized (this) {
			// The list swap and the position read share the lock, so the UI thread can't change
			// either one partway through.
			if (pending != null) {
				replaced = displayList;
				displayList = pending;
				pending = null;
			}
			if (left != appliedLeft || top != appliedTop) {
				appliedLeft = left;
				appliedTop = top;
				Matrix.setIdentityM(state.parentMatrix, 0);
				// y is negated because view tops grow downward and GL y grows upward. For example,
				// a node at (10, 20) translates by (10, -20).
				Matrix.translateM(state.parentMatrix, 0, left, -top, 0);
				state.dirty = true;
			}
		}
		if (replaced != null) {
			// With autoRelease the replaced list goes to register(); otherwise it is recycled at
			// once.
			if (autoRelease) {
				replaced.register();
			} else {
				replaced.recycle();
			}
		}
		// If there is no list, or applyState returns false, the node stops here and its children
		// are not synced.
		if (displayList == null || !displayList.applyState(parent)) {
			return;
		}
		if (displayList.isVisible() && displayList.isLayoutDirty()) {
			// the layer is drawn offscreen this frame under a clip node of its own
			com.cmcm.gl.engine.clip.RenderNode holder = new com.cmcm.gl.engine.clip.RenderNode();
			holder.initFields();
			opManager.setClipNode(holder);
		}
		// Each child syncs under this node's state, so its transform builds on this one.
		for (int i = 0; i < displayList.size(); i++) {
			SpritePool op = displayList.get(i);
			if (op.sprite instanceof RectItem) {
				((RectItem) op.sprite).target.sync(state);
			}
		}
	}

	@Override
	public void onBegin(int flag, Renderable r) {
		// the node's state was applied when it was synced
	}

	@Override
	public void render(int flag, Renderable r, RenderState parentState) {
		if (displayList != null) {
			displayList.draw();
		}
	}
}
