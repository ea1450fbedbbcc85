package theme_engine.model.theme3d;

import theme_engine.model.Behavior;

/**
 * Model node for a value moving toward its target at a fixed speed (ValueAnimator).
 */
public class ValueInterpolator extends Behavior {
}
