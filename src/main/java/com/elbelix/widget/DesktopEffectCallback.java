/*
 * Relays scene update start and end events to the owning sprite's script as onDesktopEffectStart
 * and onDesktopEffectEnd, using the instance handle and name that loadScript sets.
 */
package com.elbelix.widget;

import com.elbelix.scene.UpdateListener;

class DesktopEffectCallback extends UpdateListener {
	final ScriptedSprite owner;

	DesktopEffectCallback(ScriptedSprite owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onUpdateStart() {
		this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, "onDesktopEffectStart");
	}

	@Override
	public void onUpdateEnd() {
		this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, "onDesktopEffectEnd");
	}
}
