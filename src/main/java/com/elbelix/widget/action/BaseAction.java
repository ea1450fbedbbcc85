/*
 * Holds the sprite an animation acts on; finish detaches the action from that sprite and returns
 * -1 as the finished marker.
 */
package com.elbelix.widget.action;

import com.elbelix.widget.ScriptedSprite;

public abstract class BaseAction {
	protected ScriptedSprite target;

	public abstract void begin();

	public abstract void step();

	public void setTarget(ScriptedSprite target) {
		this.target = target;
	}

	public int finish() {
		if (target != null) {
			target.removeAnimator(this);
		}
		return -1;
	}
}
