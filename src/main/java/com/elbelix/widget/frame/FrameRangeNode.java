package com.elbelix.widget.frame;

import com.elbelix.scene.ThemeManager;
import com.elbelix.widget.action.BaseAction;
import com.elbelix.widget.ScriptedSprite;
import com.cmcm.gl.engine.s.d;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

public class FrameRangeNode<T extends ScriptCallable> implements ScriptCallable {

    private T node;
    private d savedPosition;
    private d savedRotation;
    private d savedScale;
    private float savedAlpha;

    private int startFrame;
    private int endFrame;

    ArrayList<BaseAction> children;

    public FrameRangeNode(ThemeManager context, T node) {
        this.node = node;
        hide();
    }

    @SuppressWarnings("unchecked")
    private void syncState() {
        if (savedPosition == null) {
            savedPosition = ((ScriptedSprite)node).getPosition().ⁱﹶ();
            savedRotation = ((ScriptedSprite)node).getRotation().ⁱﹶ();
            savedScale = ((ScriptedSprite)node).getScale().ⁱﹶ();
            savedAlpha = ((ScriptedSprite)node).getAlpha();
            children = (ArrayList<BaseAction>) ((ScriptedSprite)node).getAnimators().clone();
        } else {
            ((ScriptedSprite)node).getPosition().ⁱﹶ = savedPosition.ⁱﹶ;
            ((ScriptedSprite)node).getPosition().ˈˈ = savedPosition.ˈˈ;
            ((ScriptedSprite)node).getPosition().ʻٴ = savedPosition.ʻٴ;

            ((ScriptedSprite)node).getRotation().ⁱﹶ = savedRotation.ⁱﹶ;
            ((ScriptedSprite)node).getRotation().ˈˈ = savedRotation.ˈˈ;
            ((ScriptedSprite)node).getRotation().ʻٴ = savedRotation.ʻٴ;

            ((ScriptedSprite)node).getScale().ⁱﹶ = savedScale.ⁱﹶ;
            ((ScriptedSprite)node).getScale().ˈˈ = savedScale.ˈˈ;
            ((ScriptedSprite)node).getScale().ʻٴ = savedScale.ʻٴ;

            ((ScriptedSprite)node).setAlpha(savedAlpha);
            ((ScriptedSprite)node).clearAnimators();
        }

        for (int i = 0; i < children.size(); i++) {
            ((ScriptedSprite)node).addAnimator(children.get(i));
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
            this.setFrameRange((int)params[0].mFValue, (int)params[1].mFValue);
        } else {
            return node.call(methodName, params);
        }
        return null;
    }

    public void updateFrame(int frame) {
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
