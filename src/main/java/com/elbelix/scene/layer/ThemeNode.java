package com.elbelix.scene.layer;

import com.cmcm.gl.engine.render3.RenderState;
import com.elbelix.scene.ThemeManager;
import com.elbelix.scene.ValueTarget;
import com.elbelix.widget.ContainerNode;
import com.elbelix.widget.ScriptedSprite;

import theme_engine.model.ModelNode;

/**
 * A half of the scene (the front frame or the back layer): a root node, which takes the attributes
 * of the layer's model node, holding the container nodes built from that model. Once a frame
 * {@link #draw()} runs the scene's frame update and draws the nodes with the scene's camera;
 * a paused layer does neither. A press picks the topmost node listening for touches under it,
 * whose listener then gets the press, the hold and the release. Touches come in screen pixels; the
 * touch offset shifts them down onto the surface the scene is drawn on.
 */
public class ThemeNode {
    protected final ThemeManager manager;
    private final ContainerNode root;
    private final RenderState renderState = new RenderState();
    private boolean paused;
    private ValueTarget touched;
    private float touchOffset;

    public ThemeNode(ThemeManager manager) {
        this.manager = manager;
        this.root = new ContainerNode(manager);
        // Each layer registers its own target with the scene's dispatcher.
        manager.getEventDispatcher().addTouchTarget(new ValueTarget() {
            @Override
            public void onPress(float x, float y) {
                // A paused layer picks nothing, so a press made while paused is ignored until the
                // next press. Picking uses the shifted y, the same y the listener gets.
                ScriptedSprite hit = paused ? null : root.pick(x, y + touchOffset);
                // A node that is hit but has no listener takes no touch.
                touched = hit == null ? null : hit.getTouchListener();
                if (touched != null) {
                    touched.onPress(x, y + touchOffset);
                }
            }

            @Override
            public void onHold(float x, float y) {
                // Hold and release go to the node picked at the press, even once the touch has
                // moved off it or the layer has paused.
                if (touched != null) {
                    touched.onHold(x, y + touchOffset);
                }
            }

            @Override
            public void onRelease(float x, float y) {
                if (touched != null) {
                    touched.onRelease(x, y + touchOffset);
                    // Cleared so that a release without a new press reaches no one.
                    touched = null;
                }
            }
        });
    }

    public void bind(ModelNode model) {
        ScriptedSprite.applyAttributes(model.getAttrs(), root);
    }

    public void addNode(ContainerNode node) {
        root.addChild(node);
    }

    public ContainerNode getRoot() {
        return root;
    }

    public void draw() {
        if (paused) {
            return;
        }
        // The frame update runs before the camera matrix is copied, so the nodes draw with the
        // camera as it stands after the update.
        manager.updateFrame();
        // Copies the 16 floats into this layer's render state rather than sharing the camera's
        // array.
        System.arraycopy(manager.getCameraController().getMatrix(), 0, renderState.matrix, 0, 16);
        root.prepareSprite(renderState);
        root.dispatchDraw();
    }

    public void setTouchOffset(float touchOffset) {
        this.touchOffset = touchOffset;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void release() {
        root.destroy();
    }
}
