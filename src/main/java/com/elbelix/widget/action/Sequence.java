/*
 * Runs its actions one after another, handing each to the target as its own animator and waiting
 * until it reports finished. Once the list is used up, it restarts or finishes.
 */
package com.elbelix.widget.action;

import java.util.ArrayList;

public class Sequence extends Action {
	private int index;
	private ArrayList<Action> actions;
	private Action current;

	public Sequence(ArrayList<Action> actions) {
		this.actions = actions;
		reset();
	}

	public Sequence(ArrayList<Action> actions, int repeatCount) {
		this(actions);
		this.repeatCount = repeatCount;
	}

	/**
	 * Finished is tracked by index, because this step never advances elapsed.
	 */
	@Override
	public boolean isFinished() {
		return index == -1;
	}

	@Override
	public void step() {
		if (paused || isFinished())
			return;
		// Starting the next action and repeating each take a step of their own.
		if (current == null || current.isFinished()) {
			if (index < actions.size()) {
				current = actions.get(index++);
				if (target != null) {
					target.addAnimator(current);
				}
			} else {
				index = nextRepeat();
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		current = null;
		index = 0;
	}
}
