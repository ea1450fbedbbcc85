/*
 * A render node is a list of sprite entries that are drawn together, optionally cached in an
 * offscreen layer that the host's opManager owns. Nodes come from a static pool through obtain,
 * which binds a host and a serial; recycle clears the children and returns the node to the pool.
 * On each frame applyState must run before drawWithListener. It composes matrix, alpha and
 * viewport from the parent and sets dirty, visible and layoutDirty, which drawing then reads to
 * decide whether to re-render children and how to present the result.
 */
package com.cmcm.gl.engine.render3;

import android.opengl.Matrix;

import com.cmcm.gl.engine.GLPerformanceCounter;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.draw.dispatch.DrawDispatcher;
import com.cmcm.gl.engine.pool.SpritePool;
import com.cmcm.gl.engine.lifecycle.Releasable;
import com.cmcm.gl.engine.lifecycle.ResourceRegistry;
import com.cmcm.gl.engine.matrix.GlMatrixUtils;
import com.cmcm.gl.engine.matrix.MatrixState;

import java.util.ArrayList;

/**
 * 单个RenderNode，支持Layer缓存。
 */
public class RenderNode extends ArrayList<SpritePool> implements Releasable {

	/**
	 * Set from RenderOpManager.needsOffscreen in applyState, so true means this node draws through
	 * an offscreen surface.
	 */
	private boolean visible; // 是否可见
	/**
	 * Set by applyState when alpha is present or the viewport changed; while it is false, drawing
	 * does nothing beyond maybeReleaseOp.
	 */
	private boolean dirty; // 是否需要重绘
	private boolean layoutDirty;	//布局需要重绘（不包含Alpha和矩阵变换之类的操作）
	/**
	 * Makes recycle act once per obtain.
	 */
	private boolean recycled = false;
	private int serial;//序列号

	/**
	 * One static state shared by every createViewport call, so each call overwrites what the
	 * previous call returned.
	 */
	private static RenderState sharedState = new RenderState();
	private static int nextSerial;
	private static ArrayList<Object> pendingObjects = new ArrayList<Object>();
	
	private int width;
	private int height;
	/**
	 * Bit 0x2 is set by markRedraw, passed to every child's render visitor, and cleared by
	 * clearChildren.
	 */
	private int flags = 0;

	// 标志位 0x2 表示需要重绘
	public static boolean hasFlagBit(int flag)
	{
		// For example, flag 6 gives 6 & 2 = 2, which is true; flag 5 gives 0, which is false.
		return (flag & 2) == 2;
	}
	
	private NodeContext host;

	/**
	 * Runs only when the pool constructs a new node, so reused nodes are not counted again.
	 */
	RenderNode() {
		GLPerformanceCounter.displayListContext++;
	}
	
	public static RenderNode obtain(NodeContext host) {
		// recycled is reset so that a later recycle works again; the first node obtained gets
		// serial 0, the next gets 1.
		RenderNode node = (RenderNode) nodePool.obtain();
		node.recycled = false;
		node.setHost(host);
		node.setSerial(nextSerial);
		nextSerial++;
		return node;
	}

	public void clearChildren()
	{
		// Each child's sprite is updated before its entry goes back to SpritePool; the flags are
		// then reset so the next fill starts without the redraw bit.
		for (int i = 0; i < size(); i++)
		{
			SpritePool sprite = get(i);
			sprite.sprite.update();
			SpritePool.recycle(sprite);
		}
		clear();
		flags = 0;
	}

	public void markRedraw()
	{
		flags |= 2;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	private static boolean tryRecycle(RenderNode node) {
		// Inverts the pool's release result; recycle discards it.
		return !nodePool.release(node);
	}

	/**
	 * 这里做一层缓存.
	 */
	private static NodePool nodePool = new NodePool();

	/**
	 * 设置宽高，不触发任何事件.
	 * 
	 * @param width
	 * @param height
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void addChild(SpritePool node) {
		add(node);
	}

	public void draw() {
		drawWithListener(null);
	}
	
	/**
	 * There are three cases after applyState. A node that is not dirty draws nothing; a dirty node
	 * with a clean layout only presents its cached layer; a dirty node with layoutDirty re-renders
	 * every child, into the offscreen surface when visible. With a listener, the default
	 * presentation through opManager.draw is skipped, but a hardware drawer still runs.
	 */
	public void drawWithListener(DrawListener listener)
	{
		// 这里可能需要优雅的去释放一下了.
		host.opManager.maybeReleaseOp(host.state);
		if (dirty) {
			if (visible) {
				// 渲染、保存当前Framebuffer.
				if (layoutDirty) {
					// restart binds the surface before the children render into it; finish below
					// ends that rendering.
					host.opManager.restart();
					if (listener != null)
					{
						listener.onDrawLayer(width, height);
					}
				}
			}

			// 子节点.
			if (layoutDirty) {
				for (int i = 0, len = size(); i < len; i++) {
					SpritePool node = get(i);
					// Children receive this node's flags, so a markRedraw bit reaches every child.
					node.renderVisitor.render(this.flags, node.sprite, host.state);
				}
				if (visible) {
					if (listener != null)
					{
						// onPreDraw runs while the framebuffer is still bound, and onPostDraw runs
						// after finish has ended rendering.
						listener.onPreDraw(width, height);
						host.opManager.finish();
						listener.onPostDraw(width, height);
					}
					else host.opManager.finish();
				}
			}
			if (visible) {
				if (host.state.hardwareDrawer != null){
					// This is 0 when there is no surface or framebuffer.
					int texture = host.opManager.getTextureId();
					host.state.hardwareDrawer.onHardwareDraw(host.state, texture, width, height);
					GLPerformanceCounter.recordTexture(DrawDispatcher.TYPE_TEXTURE, texture, width, height);
				}else if (listener == null) {
					// 这里draw.
					// 如果有缓存、有动画，需要merge成同一个painter.
					host.opManager.draw(host.state, layoutDirty);
				}
			}
		}
	}

	/**
	 * A second call does nothing, and the node has no host until the next obtain, so applyState
	 * and drawing need obtain first.
	 */
	public void recycle() {
		if (!recycled) {
			recycled = true;
			host = null;
			clearChildren();
			tryRecycle(this);
		}
	}
	
	private void setHost(NodeContext host)
	{
		this.host = host;
	}

	/**
	 * 应用State
	 * 
	 * @param parent
	 * @return
	 */
	public boolean applyState(RenderState parent) {
		// hasAlpha and alphaChanged OR in the parent's values, so once an ancestor has them every
		// descendant does too. updateMatrix runs before intersects, which passes the whole state
		// to viewport.apply.
		final RenderState state = host.state;
		state.hasAlpha = parent == null ? state.hasAlphaState() : parent.hasAlpha
				|| state.hasAlphaState();
		state.alphaChanged = parent == null ? state.isAlphaLayer() : (parent.alphaChanged||state.isAlphaLayer());
		updateMatrix(parent);
		// Alpha below is recomputed only when dirty, so a clean node keeps the alpha it had on the
		// last frame.
		dirty = state.hasAlpha || intersects(parent);// 是否需要重绘

		if (dirty) {
			layoutDirty = true;
			visible = RenderOpManager.needsOffscreen(state); // visibility推导.
			if (visible) {
				// For offscreen nodes, layoutDirty narrows to whether the manager needs a redraw,
				// for example when no surface exists yet or its texture is 0; dirty nodes without
				// offscreen always re-render their children.
				layoutDirty = host.opManager.needsRedraw();
				// Called after needsRedraw, so on the first frame the missing surface has already
				// forced layoutDirty.
				host.opManager.ensureSurface(width, height, state);
			}
			if (parent != null) {
				// For example, parent alpha 0.5 and own alpha 0.8 give 0.4; a root node gets 1.
				state.alpha = parent.alpha * state.ownAlpha;
			} else {
				state.alpha = 1;
			}
		}
		return dirty;
	}

	private void updateMatrix(RenderState parent)
	{
		final RenderState state = host.state;
		// 矩阵计算，如果把矩阵和layerMode分开，可能效率高.
		if (parent != null)
		{
			// Recomputes when the parent moved, this state is dirty, or the parent object changed;
			// state.dirty then reaches the children as parent.dirty.
			if (parent.dirty || state.dirty || state.lastParent != parent)
			{
				state.dirty = true;
				state.lastParent = parent;
				Matrix.multiplyMM(state.matrix, 0, parent.matrix, 0,
						state.parentMatrix, 0);
				state.offsetX = 0; //这里必须恢复成0，不能整体更新或者移动.
				state.offsetY = 0;
				GLPerformanceCounter.countMatrix();
			}
			else
			{
				state.dirty = false;
			}
		}
		else {
			// A root node always recomputes from the model matrix but reports itself as not dirty.
			state.dirty = false;
			Matrix.multiplyMM(state.matrix, 0, MatrixState.modelMatrix, 0,
					state.parentMatrix, 0);
			GLPerformanceCounter.countMatrix();
		}
	}

	public static RenderState createViewport(int width, int height)
	{
		// For example, with screenHeight 1920 and height 1080, top is 840: the matrix shifts y by
		// -840 and the bounds become (0, 840, width, 1920).
		Matrix.setIdentityM(sharedState.matrix, 0);
		int top = ScreenMetrics.screenHeight - height;
		GlMatrixUtils.translate(sharedState.matrix, 0, -top, 0);
		Matrix.multiplyMM(sharedState.matrix, 0, MatrixState.modelMatrix, 0, sharedState.matrix, 0);
		sharedState.viewport.setBounds(0,top,width,top+ height);
		sharedState.viewport.bounds[0] = 0;
		sharedState.viewport.bounds[1] = top;
		sharedState.viewport.scaleX = 1.0f;
		sharedState.viewport.scaleY = 1.0f;
		return sharedState;
	}

	public void register()
	{
		// Releasable.release, below, only recycles the node.
		ResourceRegistry.register(this);
	}

	@Override
	public void release() {
		recycle();
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public boolean intersects(RenderState parent)
	{
		final RenderState state = host.state;
		// Returns the viewport's changed flag after applying it, rather than running a geometric
		// test here.
		state.viewport.apply(state ,parent, width, height);
		return state.viewport.changed;
	}

	public boolean isLayoutDirty() {
		return layoutDirty;
	}

	public int getFlags()
	{
		return flags;
	}
}
