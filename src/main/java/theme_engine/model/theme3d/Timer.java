package theme_engine.model.theme3d;

import theme_engine.model.Behavior;

/**
 * Model node for a timer calling script functions (TimerAction).
 */
public class Timer extends Behavior {
}
