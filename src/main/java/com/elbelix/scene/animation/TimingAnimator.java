package com.elbelix.scene.animation;

import com.elbelix.widget.action.Action;
import com.elbelix.widget.action.Sequence;

import java.util.ArrayList;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

/**
 * A timing animation: a sequence of actions given as key frames (an Action.parse name and its
 * comma-separated values, e.g. "MoveBy" "0,100,0,30"), run once and then repeat more times (-1: for
 * ever). Scripts hand it to a sprite's addAnimator, and ask it isFinished().
 */
public class TimingAnimator extends Sequence implements ScriptCallable {
    private final ArrayList<Action> steps;

    public TimingAnimator() {
        this(new ArrayList<Action>());
    }

    /**
     * Keeps the very list passed to super, so setKeyFrames can refill it in place.
     */
    private TimingAnimator(ArrayList<Action> steps) {
        super(steps);
        this.steps = steps;
    }

    public void setKeyFrames(ArrayList<String> keys, ArrayList<String> values, int repeat) {
        // Earlier key frames are dropped. Values are read by index, so values must be at least as
        // long as keys.
        steps.clear();
        for (int i = 0; i < keys.size(); i++) {
            steps.add(Action.parse(keys.get(i), values.get(i)));
        }
        // 0 runs the sequence once; -1 repeats it for ever.
        setRepeatCount(repeat);
    }

    @Override
    public ParameterObject call(String method, ParameterObject... args) {
        if ("isFinished".equals(method)) {
            return new ParameterObject(isFinished());
        }
        return null;
    }
}
