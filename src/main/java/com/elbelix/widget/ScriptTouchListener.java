/*
 * Default touch listener that loadScript installs when the script defines any of onTouchDown,
 * onTouchMove or onTouchUp. Each event stores the raw x and y in script variables and then calls a
 * fixed function name; unlike the adapter it sets no _GL variables and calls the name whether or
 * not the script defines it.
 */
package com.elbelix.widget;

import com.elbelix.scene.ValueTarget;

import theme_engine.script.CommandParser.ParameterObject;

class ScriptTouchListener extends ValueTarget {
	final ScriptedSprite owner;

	ScriptTouchListener(ScriptedSprite owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onRelease(float x, float y) {
		this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchUp_x", new ParameterObject(x));
		this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchUp_y", new ParameterObject(y));
		this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, "onTouchUp");
	}

	@Override
	public void onPress(float x, float y) {
		// Press events map to onTouchMove, and hold events below map to onTouchDown.
		this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchMove_x", new ParameterObject(x));
		this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchMove_y", new ParameterObject(y));
		this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, "onTouchMove");
	}

	@Override
	public void onHold(float x, float y) {
		this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchDown_x", new ParameterObject(x));
		this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchDown_y", new ParameterObject(y));
		this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, "onTouchDown");
	}
}
