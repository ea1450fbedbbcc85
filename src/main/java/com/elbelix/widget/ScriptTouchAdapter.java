/*
 * Touch listener installed when a script issues setTouchListener, forwarding release, press and
 * hold events to function names the script chose. Before each call it stores the raw coordinates
 * and their screen-centre-relative form in script variables, so the called function can read them.
 * An empty or null name turns that event off entirely: no variables are set and nothing is called.
 */
package com.elbelix.widget;

import android.text.TextUtils;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.elbelix.scene.ValueTarget;

import theme_engine.script.CommandParser.ParameterObject;

class ScriptTouchAdapter extends ValueTarget {
	final ScriptedSprite owner;
	/**
	 * Any of these names may be null or empty, which silences the matching event.
	 */
	final String downFunc;
	final String moveFunc;
	final String upFunc;

	ScriptTouchAdapter(ScriptedSprite owner, String downFunc, String moveFunc, String upFunc) {
		super();
		this.owner = owner;
		this.downFunc = downFunc;
		this.moveFunc = moveFunc;
		this.upFunc = upFunc;
	}

	// The _GL values are relative to the screen centre, with y pointing up.
	@Override
	public void onRelease(float x, float y) {
		if(!TextUtils.isEmpty(this.upFunc)) {
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchUp_x", new ParameterObject(x));
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchUp_y", new ParameterObject(y));
			// Example: with halfWidth 540 and halfHeight 960, a touch at (600, 200) gives x_GL 60
			// and y_GL 760.
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchUp_x_GL", new ParameterObject(x - ScreenMetrics.halfWidth));
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchUp_y_GL", new ParameterObject(ScreenMetrics.halfHeight - y));
			// The function runs only after all four variables are set, so it reads this event's
			// values.
			this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, this.upFunc);
		}
	}

	@Override
	public void onPress(float x, float y) {
		// Press events feed the move function and the onTouchMove_ variables.
		if(!TextUtils.isEmpty(this.moveFunc)) {
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchMove_x", new ParameterObject(x));
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchMove_y", new ParameterObject(y));
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchMove_x_GL", new ParameterObject(x - ScreenMetrics.halfWidth));
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchMove_y_GL", new ParameterObject(ScreenMetrics.halfHeight - y));
			this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, this.moveFunc);
		}

	}

	@Override
	public void onHold(float x, float y) {
		// Hold events feed the down function and the onTouchDown_ variables.
		if(!TextUtils.isEmpty(this.downFunc)) {
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchDown_x", new ParameterObject(x));
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchDown_y", new ParameterObject(y));
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchDown_x_GL", new ParameterObject(x - ScreenMetrics.halfWidth));
			this.owner.scriptEngine.setVariable(this.owner.scriptHandle, "onTouchDown_y_GL", new ParameterObject(ScreenMetrics.halfHeight - y));
			this.owner.scriptEngine.callFunction(this.owner.scriptHandle, this.owner.scriptName, this.downFunc);
		}

	}
}
