package theme_engine.model.theme3d;

import theme_engine.model.Behavior;

/**
 * Model node for a timed sequence of actions (TimingAnimator).
 */
public class TimingAnimation extends Behavior {
}
