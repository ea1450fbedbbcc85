/*
 * Replaces the sprite's default draw with a call to the script's onDraw whenever dispatchDraw
 * runs.
 */
package com.elbelix.widget;

class DrawCallback extends DrawHandler {
	final ScriptedSprite owner;

	DrawCallback(ScriptedSprite owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void invoke() {
		this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, "onDraw");
	}
}
