package theme_engine.model.theme3d;

import theme_engine.model.Behavior;

/**
 * Model node for a value swinging on a sine wave (WaveAnimator).
 */
public class WaveInterpolator extends Behavior {
}
