package theme_engine.model.theme3d;

import theme_engine.model.Behavior;

/**
 * Model node for a value easing toward its target (SmoothValue).
 */
public class DValueInterpolator extends Behavior {
}
