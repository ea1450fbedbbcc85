/*
 * Per-frame update hook that calls the script's onUpdate, installed only when the script has no
 * onDrawStart.
 */
package com.elbelix.widget;

class UpdateCallback extends UpdateHandler {
	final ScriptedSprite owner;

	UpdateCallback(ScriptedSprite owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void invoke() {
		this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, "onUpdate");
	}
}
