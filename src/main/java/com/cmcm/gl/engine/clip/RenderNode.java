/*
 * Manages render nodes, each holding a ClipMap, an action queue and a list of buffer entries, on a
 * static stack whose top is currentNode. The static helpers addAction, addRenderable and the clip
 * calls all act on currentNode, so a node must be on the stack first. obtain() pops the top node
 * and prepares it, which also queues it in activeNodes. flushActive() then flushes each queued
 * node, acquiring its entries, running its actions and calling its callback, and empties the
 * queue. finish() pops a node and recycles it, returning its parts to their pools.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.GLPerformanceCounter;
import com.cmcm.gl.engine.action.Action;
import com.cmcm.gl.engine.action.ActionContext;
import com.cmcm.gl.engine.framebuffer.BufferEntry;
import com.cmcm.gl.engine.sprite.SpriteNode;

import java.util.ArrayList;

public class RenderNode {
    /**
     * Null until initStack() runs, so every stack method needs that call first.
     */
    private static ArrayList<RenderNode> nodeStack;
    private static RenderNode currentNode;
    private static ArrayList<RenderNode> activeNodes = new ArrayList<RenderNode>();

    private static RenderNodeFactory nodeFactory = new RenderNodeFactory();

    public static void resetGlobals() {
        ActionContext.reset();
    }

    /**
     * Recycles nodes left from an earlier pass, or creates the stack on first use.
     */
    public static void initStack() {
        if (nodeStack != null) {
            for (int i = 0; i < nodeStack.size(); i++) {
                recycleNode(nodeStack.get(i));
            }
            nodeStack.clear();
        } else {
            nodeStack = new ArrayList<RenderNode>();
        }
    }

    /**
     * Needs a non-empty stack; after the removal, the new top, or null, becomes currentNode.
     */
    public static RenderNode obtain() {
        RenderNode lastNode = nodeStack.remove(nodeStack.size() - 1);
        if (nodeStack.size() == 0) {
            currentNode = null;
        } else {
            currentNode = nodeStack.get(nodeStack.size() - 1);
        }
        lastNode.prepare();
        return lastNode;
    }

    public ClipMap clipMap;
    public ActionList actions;
    public RenderableList renderables;

    public static void testCurrentClip(SpriteNode node) {
        currentNode.clipMap.testClip(node);
    }

    public static void push(RenderNode node) {
        currentNode = node;
        nodeStack.add(currentNode);
    }

    public static void flushActive() {
        for (int i = 0; i < activeNodes.size(); i++) {
            RenderNode renderNode = activeNodes.get(i);
            renderNode.flush();
        }
        activeNodes.clear();
    }

    public static void popCurrent() {
        nodeStack.remove(nodeStack.size() - 1);
        currentNode = nodeStack.isEmpty() ? null : nodeStack.get(nodeStack.size() - 1);
    }

    public static void createNode() {
        currentNode = (RenderNode) nodeFactory.obtain();
        currentNode.initFields();
        nodeStack.add(currentNode);
    }

    public static void disableCurrentClip() {
        currentNode.clipMap.disable();
    }

    public static void addRenderable(BufferEntry entry) {
        currentNode.renderables.add(entry);
    }

    public static void applyCurrentClip(SpriteNode node) {
        currentNode.clipMap.applyClip(node);
    }

    public static void recycleNode(RenderNode node) {
        node.recycle();
        nodeFactory.release(node);
    }

    public static void addAction(Action action) {
        currentNode.actions.add(action);
    }

    /**
     * Makes this node current and stamps its clip layers into the stencil, so later
     * testCurrentClip calls compare against these layers.
     */
    public void activate() {
        push(this);
        clipMap.drawStencil();
    }

    /**
     * Entries are only touched here; they are acquired later, at flush time.
     */
    public void prepare() {
        this.actions.tick();
        this.renderables.updateAll();
        activeNodes.add(this);
    }

    private static ClipMapFactory clipMapFactory = new ClipMapFactory();
    private static ActionListFactory actionListFactory = new ActionListFactory();
    private static RenderableListFactory renderableListFactory = new RenderableListFactory();

    /**
     * Each part comes from its own shared pool, and recycle() gives them back.
     */
    public void initFields() {
        this.clipMap = (ClipMap) clipMapFactory.obtain();
        this.actions = (ActionList) actionListFactory.obtain();
        this.renderables = (RenderableList) renderableListFactory.obtain();
    }

    /**
     * Entries are acquired before the actions run, and both lists are empty afterwards; the
     * callback, if one is set, runs last.
     */
    public void flush() {
        renderables.acquireAll();
        actions.runAll();
        if (callback != null) {
            callback.onFlush();
        }
    }

    public void recycle() {
        this.clipMap.reset();
        clipMapFactory.release(clipMap);
        this.actions.discard();
        actionListFactory.release(actions);
        this.renderables.clear();
        renderableListFactory.release(renderables);
        this.clipMap = null;
        this.callback = null;
    }

    private FlushCallback callback;

    public void setCallback(FlushCallback callback) {
        this.callback = callback;
    }

    /**
     * Pops the stack top, taking it to be this node, then recycles this node. Debug colors are
     * drawn only when the counter is enabled in debug mode 4.
     */
    public void finish() {
        if (GLPerformanceCounter.isEnabled() && GLPerformanceCounter.debugMode == 4) {
            clipMap.drawDebugColors();
        }
        RenderNode.popCurrent();
        recycleNode(this);
    }
}
