/*
 * Per-frame update hook that calls the script's onDrawStart; loadScript picks it over onUpdate
 * when both exist.
 */
package com.elbelix.widget;

class DrawStartCallback extends UpdateHandler {
	final ScriptedSprite owner;

	DrawStartCallback(ScriptedSprite owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void invoke() {
		this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, "onDrawStart");
	}
}
