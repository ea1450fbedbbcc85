package com.elbelix.scene.effect.builtin;

import com.elbelix.scene.ThemeManager;
import com.elbelix.scene.layer.ThemeFrame;
import com.elbelix.widget.ContainerNode;
import com.elbelix.widget.ImageScript;
import com.elbelix.widget.action.Action;
import com.elbelix.widget.action.Sequence;

import java.util.ArrayList;

/**
 * The default front of a scene without a model: a row of dots rising and falling for ever, each a
 * few frames after the one on its left, so that a wave runs along the row. The dots have no art
 * (blank planes).
 */
public class WaveEffect extends ThemeFrame {
    private static final int DOTS = 8;
    private static final float SPACING = 40;
    private static final float HEIGHT = 40;
    private static final int HALF_PERIOD = 30;
    private static final int DELAY = 6;

    public WaveEffect(ThemeManager manager) {
        super(manager);
        ContainerNode wave = new ContainerNode(manager);
        for (int i = 0; i < DOTS; i++) {
            ImageScript dot = new ImageScript(manager, 16, 16);
            // Centres the row on the origin: with 8 dots 40 apart, x runs from -140 to 140.
            dot.getPosition().x = (i - (DOTS - 1) / 2f) * SPACING;
            ArrayList<Action> swing = new ArrayList<Action>();
            // Up then back down, HALF_PERIOD frames each, so one swing takes 60 frames and ends
            // where it began.
            swing.add(Action.moveBy(0, HEIGHT, 0, HALF_PERIOD));
            swing.add(Action.moveBy(0, -HEIGHT, 0, HALF_PERIOD));
            ArrayList<Action> steps = new ArrayList<Action>();
            // Staggers the start: dot i waits 1 + 6i frames, so the last dot waits 43.
            steps.add(Action.wait(1f + i * DELAY));
            // -1 repeats the swing for ever once the wait is over.
            steps.add(new Sequence(swing, -1));
            dot.addAnimator(new Sequence(steps));
            wave.addChild(dot);
        }
        addNode(wave);
    }
}
