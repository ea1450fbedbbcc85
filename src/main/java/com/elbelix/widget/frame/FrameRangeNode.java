/*
 * Wraps a scripted node so it is visible only while the frame number lies in an inclusive range
 * set through the script "setFrame" call. Every other script call is forwarded to the wrapped
 * node. Each time the frame equals the start frame, the node's position, rotation, scale, alpha
 * and animators are restored from a snapshot taken the first time, so each pass through the range
 * replays from the same state. The wrapped node must be a ScriptedSprite at run time, because the
 * state handling casts it to one.
 */
package com.elbelix.widget.frame;

import com.elbelix.scene.ThemeManager;
import com.elbelix.widget.action.BaseAction;
import com.elbelix.widget.ScriptedSprite;
import com.cmcm.gl.engine.types.Rotation;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

public class FrameRangeNode<T extends ScriptCallable> implements ScriptCallable {

    private T node;
    private Rotation savedPosition;
    private Rotation savedRotation;
    private Rotation savedScale;
    private float savedAlpha;

    /**
     * Both bounds start at 0, so before setFrame is called only frame 0 is in range.
     */
    private int startFrame;
    private int endFrame;

    ArrayList<BaseAction> savedAnimators;

    public FrameRangeNode(ThemeManager context, T node) {
        this.node = node;
        // The node is hidden from construction and stays invisible until an update lands in its
        // range.
        hide();
    }

    @SuppressWarnings("unchecked")
    private void syncState() {
        // The first call records the snapshot. Each later call writes the saved components back
        // into the node's live vectors and clears its animators before the saved ones are added
        // again.
        if (savedPosition == null) {
            savedPosition = ((ScriptedSprite)node).getPosition().copy();
            savedRotation = ((ScriptedSprite)node).getRotation().copy();
            savedScale = ((ScriptedSprite)node).getScale().copy();
            savedAlpha = ((ScriptedSprite)node).getAlpha();
            // Only the list is cloned; the animator objects are shared with the node.
            savedAnimators = (ArrayList<BaseAction>) ((ScriptedSprite)node).getAnimators().clone();
        } else {
            ((ScriptedSprite)node).getPosition().x = savedPosition.x;
            ((ScriptedSprite)node).getPosition().y = savedPosition.y;
            ((ScriptedSprite)node).getPosition().z = savedPosition.z;

            ((ScriptedSprite)node).getRotation().x = savedRotation.x;
            ((ScriptedSprite)node).getRotation().y = savedRotation.y;
            ((ScriptedSprite)node).getRotation().z = savedRotation.z;

            ((ScriptedSprite)node).getScale().x = savedScale.x;
            ((ScriptedSprite)node).getScale().y = savedScale.y;
            ((ScriptedSprite)node).getScale().z = savedScale.z;

            ((ScriptedSprite)node).setAlpha(savedAlpha);
            ((ScriptedSprite)node).clearAnimators();
        }

        for (int i = 0; i < savedAnimators.size(); i++) {
            ((ScriptedSprite)node).addAnimator(savedAnimators.get(i));
        }
    }

    private void show() {
        call("setVisible", new ParameterObject(true));
    }

    private void hide() {
        call("setVisible", new ParameterObject(false));
    }

    private void setFrameRange(int startFrame, int endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public ScriptedSprite getNode() {
        return (ScriptedSprite) node;
    }

    @Override
    public ParameterObject call(String methodName, ParameterObject... params) {
        if ("setFrame".equals(methodName)) {
            // Frame bounds arrive as floats and are truncated to int.
            this.setFrameRange((int)params[0].mFValue, (int)params[1].mFValue);
        } else {
            return node.call(methodName, params);
        }
        return null;
    }

    public void updateFrame(int frame) {
        // After setFrame 10, 20, frames 10 to 20 show the node, with the state restored on frame
        // 10. Frames such as 9, 21 or -1 hide it.
        if (frame >= startFrame && frame <= endFrame) {
            show();
            // Entering the range restores the node's saved state and animators
            if (frame == startFrame) {
                syncState();
            }
        } else {
            hide();
        }
    }

}
