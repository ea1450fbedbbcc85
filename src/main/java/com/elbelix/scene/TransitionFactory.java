package com.elbelix.scene;

import com.elbelix.scene.animation.TimingAnimator;
import com.elbelix.scene.layer.ThemeNode;
import com.elbelix.widget.ContainerNode;
import com.elbelix.widget.ImageScript;
import com.elbelix.widget.ScriptedSprite;
import com.elbelix.widget.frame.FrameAnimation;
import com.lorvono.effects.script.SmoothValue;
import com.lorvono.effects.script.TimerAction;
import com.lorvono.effects.script.ValueAnimator;
import com.lorvono.effects.script.WaveAnimator;

import java.util.ArrayList;
import java.util.Map;

import theme_engine.model.Behavior;
import theme_engine.model.ModelNode;

/**
 * Makes the scene's runtime objects from its model nodes:
 * <ul>
 * <li>behaviours, from their attributes: ValueInterpolator (speed, start), DValueInterpolator (speed,
 * limitRange), TimingAnimation (repeat; each child a key frame: its type an action, its value the
 * action's values, e.g. {@code <MoveBy value="0,100,0,30"/>}), WaveInterpolator (speed, amplitude),
 * Timer (script, function, interval, repeat);</li>
 * <li>visual nodes, as scripted sprites: Container (its visual children built into it), Image (width,
 * height, src) and FrameAnimation (width, height, src, frame). Each takes its attributes, then loads
 * the script among its children, if any.</li>
 * </ul>
 */
public class TransitionFactory {

    /**
     * A missing attribute keeps the animator's default. A value that is not a number throws
     * NumberFormatException.
     */
    public static ValueAnimator createValueAnimator(ModelNode model) {
        ValueAnimator animator = new ValueAnimator();
        Map<String, String> attrs = model.getAttrs();
        if (attrs.containsKey("speed")) {
            animator.setSpeed(Float.parseFloat(attrs.get("speed")));
        }
        if (attrs.containsKey("start")) {
            animator.setStartValue(Float.parseFloat(attrs.get("start")));
        }
        return animator;
    }

    public static SmoothValue createSmoothValue(ModelNode model) {
        // The model node must be a Behavior, or the cast throws ClassCastException.
        return SmoothValue.applyAttributes(new SmoothValue(), (Behavior) model);
    }

    public static TimingAnimator createTimingAnimator(ModelNode model) {
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        // Key frames follow the children's document order. The type names the action; a missing
        // value attribute passes null.
        for (ModelNode frame : model.getChildren()) {
            keys.add(frame.getType());
            values.add(frame.getAttrs().get("value"));
        }
        TimingAnimator animator = new TimingAnimator();
        // A missing repeat means 0, i.e. the sequence runs once.
        animator.setKeyFrames(keys, values, parseInt(model.getAttrs().get("repeat"), 0));
        return animator;
    }

    public static WaveAnimator createWaveAnimator(ModelNode model) {
        WaveAnimator animator = new WaveAnimator();
        Map<String, String> attrs = model.getAttrs();
        if (attrs.containsKey("speed")) {
            animator.setSpeed(Float.parseFloat(attrs.get("speed")));
        }
        if (attrs.containsKey("amplitude")) {
            animator.setAmplitude(Float.parseFloat(attrs.get("amplitude")));
        }
        return animator;
    }

    public static TimerAction createTimerAction(ModelNode model) {
        Map<String, String> attrs = model.getAttrs();
        TimerAction timer = new TimerAction();
        // A missing interval means 1 and a missing repeat means 0.
        timer.setCallback(attrs.get("script"), attrs.get("function"), parseInt(attrs.get("interval"), 1),
                parseInt(attrs.get("repeat"), 0));
        return timer;
    }

    /** The scripted sprite of a visual model node, or null for a node of another type. */
    public static ScriptedSprite createNode(ThemeManager manager, ModelNode model, ThemeNode parent) {
        Map<String, String> attrs = model.getAttrs();
        ScriptedSprite node;
        // The container's children get the same parent. A child that is not visual yields null and
        // is skipped.
        if ("Container".equals(model.getType())) {
            ContainerNode container = new ContainerNode(manager);
            for (ModelNode child : model.getChildren()) {
                ScriptedSprite sprite = createNode(manager, child, parent);
                if (sprite != null) {
                    container.addChild(sprite);
                }
            }
            // Attributes are applied after the children have been added.
            node = ScriptedSprite.applyAttributes(attrs, container);
        } else if ("Image".equals(model.getType())) {
            // Width and height are required; a missing one makes parseFloat throw
            // NullPointerException.
            ImageScript image = new ImageScript(manager, Float.parseFloat(attrs.get("width")),
                    Float.parseFloat(attrs.get("height")));
            if (attrs.containsKey("src")) {
                image.setImage(attrs.get("src"));
            }
            node = ScriptedSprite.applyAttributes(attrs, image);
        } else if ("FrameAnimation".equals(model.getType())) {
            node = FrameAnimation.create(manager, attrs, new FrameAnimation(manager,
                    Float.parseFloat(attrs.get("width")), Float.parseFloat(attrs.get("height"))));
        } else {
            return null;
        }
        // Script children load last, after attributes and children, each by its name.
        for (ModelNode child : model.getChildren()) {
            if ("Script".equals(child.getType())) {
                node.loadScript(child.getName());
            }
        }
        return node;
    }

    private static int parseInt(String value, int defaultValue) {
        // Only an absent value takes the default; an empty or non-numeric one throws.
        return value == null ? defaultValue : Integer.parseInt(value);
    }
}
