/*
 * Timer listener that loadScript registers when the script defines onIconStartDrag; timer start
 * calls onIconEndDrag and timer stop calls onIconStartDrag on the owner's script instance.
 */
package com.elbelix.widget;

import com.elbelix.scene.TimerListener;

class IconDragCallback extends TimerListener {
	final ScriptedSprite owner;

	IconDragCallback(ScriptedSprite owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onTimerStart() {
		this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, "onIconEndDrag");
	}

	@Override
	public void onTimerStop() {
		this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, "onIconStartDrag");
	}
}
