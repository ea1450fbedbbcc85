/*
 * Wraps a scene node so a theme script can drive it: loadScript binds the sprite to a script
 * instance and installs callback objects for whichever hook functions the script defines, and call
 * handles the commands the script sends back. Each frame dispatchDraw runs the subclass hook,
 * steps the attached animators and the update callback, draws through the script's onDraw or the
 * node itself, then drops animators queued for removal. Alpha lives on the node as 0 to 1 but is
 * read and written here on a 0 to 255 scale, and the node's scale unit is a base scale times a
 * unit.
 */
package com.elbelix.widget;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.types.Rotation;
import com.elbelix.scene.ThemeManager;
import com.elbelix.scene.ValueTarget;
import com.elbelix.scene.core.config.ThemeFlags;
import com.lorvono.effects.script.DisplayScale;
import com.elbelix.widget.action.Action;
import com.elbelix.widget.action.BaseAction;

import java.util.ArrayList;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptCallable;

public class ScriptedSprite implements ScriptCallable {
	/**
	 * Set by loadScript when the script has onDraw; when non-null it replaces draw() in
	 * dispatchDraw.
	 */
	protected DrawHandler drawCallback;
	protected ContainerNode parent;
	protected ScriptEngine scriptEngine;
	protected String scriptName;
	protected SceneNode sprite;
	/**
	 * Product of baseScale and the last unit passed to setScaleUnit; this is the value handed to
	 * the node.
	 */
	protected float scaleFactor;
	/**
	 * Run after the animators step in each frame; destroy clears it.
	 */
	protected UpdateHandler updateCallback;
	/**
	 * Stays null until a listener is set; pick treats a null listener as not touchable.
	 */
	protected ValueTarget touchListener;
	/**
	 * Doubles as visibility: when false dispatchDraw does nothing at all, so animators and
	 * callbacks stop too.
	 */
	protected boolean enabled;
	/**
	 * Animators stepped every frame; entries leave only through pendingRemoval, so the index loops
	 * over this list see no shifts while stepping.
	 */
	private ArrayList<BaseAction> animators;
	private ArrayList<BaseAction> pendingRemoval;
	/**
	 * Zero until loadScript asks the engine for an instance; every callback class passes it on
	 * each script call.
	 */
	protected int scriptHandle;
	public ThemeManager context;
	private String downFunc;
	private String moveFunc;
	private String upFunc;
	/**
	 * Base set by setScale or setScaleAndUnit, kept so a later setScaleUnit multiplies from it.
	 */
	private float baseScale;

	/**
	 * Leaves the node null; setSprite must be called before any method that touches the node.
	 */
	public ScriptedSprite(ThemeManager context) {
		this.scaleFactor = 1.0F;
		this.baseScale = 1.0F;
		this.enabled = true;
		this.animators = new ArrayList();
		this.pendingRemoval = new ArrayList();
		this.scriptHandle = 0;
		this.context = context;
	}

	public ScriptedSprite(ThemeManager context, SceneNode sprite) {
		this.scaleFactor = 1.0F;
		this.baseScale = 1.0F;
		this.enabled = true;
		this.animators = new ArrayList();
		this.pendingRemoval = new ArrayList();
		this.scriptHandle = 0;
		this.context = context;
		this.setSprite(sprite);
	}

	/**
	 * Applies optional attributes from a string map, each parsed only if its key is present; a
	 * null map or sprite changes nothing and the argument is returned as given. Number parsing
	 * throws on malformed text, while any boolean text other than true, ignoring case, reads as
	 * false.
	 */
	public static ScriptedSprite applyAttributes(Map<String, String> attrMap, ScriptedSprite scripted) {
		if(scripted != null && attrMap != null) {
			if(attrMap.containsKey("scale")) {
				scripted.setScale(Float.parseFloat(attrMap.get("scale")));
			}

			if(attrMap.containsKey("alpha")) {
				// Alpha here is on the 0 to 255 scale, so "255" means fully opaque.
				scripted.setAlpha(Float.parseFloat(attrMap.get("alpha")));
			}

			if(attrMap.containsKey("rotationx")) {
				scripted.getRotation().x = Float.parseFloat(attrMap.get("rotationx"));
			}

			if(attrMap.containsKey("rotationy")) {
				scripted.getRotation().y = Float.parseFloat(attrMap.get("rotationy"));
			}

			if(attrMap.containsKey("depthTestEnabled")) {
				scripted.setDepthTestEnabled(Boolean.parseBoolean(attrMap.get("depthTestEnabled")));
			}

			if(attrMap.containsKey("x")) {
				scripted.getPosition().x = Float.parseFloat(attrMap.get("x"));
			}

			if(attrMap.containsKey("y")) {
				scripted.getPosition().y = Float.parseFloat(attrMap.get("y"));
			}

			if(attrMap.containsKey("z")) {
				scripted.getPosition().z = Float.parseFloat(attrMap.get("z"));
			}

			if(attrMap.containsKey("facetype")) {
				scripted.setRenderFaceType(Integer.parseInt(attrMap.get("facetype")));
			}

			if(attrMap.containsKey("cullface")) {
				// The value is inverted: cullface "true" makes the node single sided.
				scripted.setDoubleSided(!Boolean.parseBoolean(attrMap.get("cullface")));
			}

			// A shader is loaded only when both the vertex and the fragment entries are present.
			if(attrMap.containsKey("shader_v") && attrMap.containsKey("shader_f")) {
				scripted.loadShader(attrMap.get("shader_v"), attrMap.get("shader_f"));
			}
		}

		return scripted;
	}

	/**
	 * Replaces any existing listener with one calling the given names, then recomputes the node's
	 * bounding box.
	 */
	private void addTouchCallbacks(String downFunc, String moveFunc, String upFunc) {
		this.setTouchListener(new ScriptTouchAdapter(this, downFunc, moveFunc, upFunc));
		this.calculateAABB();
	}

	public void draw() {
		// Only an alpha of exactly 0 skips drawing; any other value draws the node.
		if(this.sprite.alpha() != 0.0F) {
			this.sprite.dispatchDraw();
		}

	}

	public void onPostDraw() {
	}

	public void dispatchDraw() {
		// The order matters: animators and the update callback run before drawing so the frame
		// shows their changes, and queued removals apply only afterwards, so removeAnimator calls
		// made while stepping leave the list being iterated unchanged.
		if(this.enabled) {
			this.invoke();
			this.updateAnimators();
			if(this.drawCallback != null) {
				this.drawCallback.invoke();
			} else {
				this.draw();
			}

			this.removeFinishedAnimators();
			this.onFrameEnd();
		}

	}

	public Rotation getPosition() {
		return this.sprite.position();
	}

	public void removeAllAnimators() {
		this.clearAnimators();
	}

	public void onDetached() {
	}

	public SceneNode getSprite() {
		return this.sprite;
	}

	public void setRenderFaceType(int faceType) {
		this.sprite.setRenderFaceType(faceType);
	}

	/**
	 * Runs the onRelease hook while the node still exists, then destroys the node and clears both
	 * it and the update callback.
	 */
	public final void destroy() {
		this.onRelease();
		if(this.sprite != null) {
			this.sprite.destroy();
			this.sprite = null;
		}

		this.updateCallback = null;
	}

	/**
	 * Queues every animator for removal, then applies the queue at once, so the list is empty on
	 * return.
	 */
	public void clearAnimators() {
		int i;
		if(!this.animators.isEmpty()) {
			for(i = 0; i < this.animators.size(); ++i) {
				this.removeAnimator(this.animators.get(i));
			}
		}

		this.removeFinishedAnimators();
	}

	public void setScale(float scale) {
		this.setScaleAndUnit(scale, 1.0F);
	}

	/**
	 * Example: setAlpha(127.5) stores 0.5 on the node, and getAlpha then returns 127.5.
	 */
	public void setAlpha(float alpha) {
		this.sprite.alpha(alpha / 255.0F);
	}

	public void calculateAABB() {
		this.sprite.calAABB();
	}

	// Marks the animator for removal; it is dropped from the list after the current frame.
	public void removeAnimator(BaseAction animator) {
		animator.begin();
		this.pendingRemoval.add(animator);
	}

	/**
	 * Empty hook that destroy runs before the node is released.
	 */
	public void onRelease() {
	}

	public void setDepthTestEnabled(boolean depthTestEnabled) {
		this.sprite.depthTestEnabled(depthTestEnabled);
	}

	public void updateAnimators() {
		if(!this.animators.isEmpty()) {
			for(int i = 0; i < this.animators.size(); ++i) {
				this.animators.get(i).step();
			}
		}
		if(this.updateCallback != null) {
			this.updateCallback.invoke();
		}

	}

	/**
	 * Checks the node and its direct children only; deeper descendants are not inspected.
	 */
	public boolean hasDepthTestEnabled() {
		boolean result = false;
		if(this.sprite.depthTestEnabled()) {
			result = true;
		} else if(this.sprite.numChildren() > 0) {
			for(int i = 0; i < this.sprite.numChildren(); ++i) {
				if(this.sprite.getChildAt(i).depthTestEnabled()) {
					return true;
				}
			}
		}

		return result;
	}

	public Rotation getScale() {
		return this.sprite.scale();
	}

	public ScriptedSprite getParent() {
		return this.parent;
	}

	public boolean isVisible() {
		return this.enabled;
	}

	/**
	 * Empty hook run last in each enabled dispatchDraw.
	 */
	public void onFrameEnd() {
	}

	public Rotation getRotation() {
		return this.sprite.rotation();
	}

	/**
	 * Example: after setScale(2), setScaleUnit(1.5) gives the node 3; the base stays 2, so a later
	 * setScaleUnit(0.5) gives 1.
	 */
	public void setScaleUnit(float unit) {
		this.scaleFactor = this.baseScale * unit;
		this.sprite.setScaleUnit(this.scaleFactor);
	}

	/**
	 * Removes each queued animator from the active list, where a missing entry is simply not
	 * found, and empties the queue afterwards.
	 */
	public void removeFinishedAnimators() {
		int i;
		if(!this.pendingRemoval.isEmpty()) {
			for(i = 0; i < this.pendingRemoval.size(); ++i) {
				this.animators.remove(this.pendingRemoval.get(i));
			}

			this.pendingRemoval.clear();
		}

	}

	public float getAlpha() {
		return this.sprite.alpha() * 255.0F;
	}

	/**
	 * setScale calls this with a unit of 1, so setScale also resets any unit set earlier.
	 */
	public void setScaleAndUnit(float scale, float unit) {
		this.baseScale = scale;
		this.setScaleUnit(unit);
	}

	public ValueTarget getTouchListener() {
		return this.touchListener;
	}

	/**
	 * Returns the live list itself, so changes made through it affect the next frame's stepping.
	 */
	public ArrayList<BaseAction> getAnimators() {
		return this.animators;
	}

	public int getAnimatorCount() {
		return this.animators.size();
	}

	// Returns this sprite if it listens for touches and the point hits it, else null.
	public ScriptedSprite pick(float x, float y) {
		return this.getTouchListener() == null || this.sprite.getHittingObjectTarget(x, y, false) == null ? null : this;
	}

	// Runs a command issued by the theme script against this sprite.
	@Override
	public ParameterObject call(String command, ParameterObject... params) {
		if("setX".equals(command)) {
			this.getPosition().x = params[0].mFValue;
		} else if("setY".equals(command)) {
			this.getPosition().y = params[0].mFValue;
		} else if("setZ".equals(command)) {
			this.getPosition().z = params[0].mFValue;
		} else if("setXdp".equals(command)) {
			this.getPosition().x = DisplayScale.dpToPx(params[0].mFValue);
		} else if("setYdp".equals(command)) {
			this.getPosition().y = DisplayScale.dpToPx(params[0].mFValue);
		} else if("setZdp".equals(command)) {
			this.getPosition().z = DisplayScale.dpToPx(params[0].mFValue);
		} else if("setRotationX".equals(command)) {
			this.getRotation().x = params[0].mFValue;
		} else if("setRotationY".equals(command)) {
			this.getRotation().y = params[0].mFValue;
		} else if("setRotationZ".equals(command)) {
			this.getRotation().z = params[0].mFValue;
		} else if("setScale".equals(command)) {
			this.setScale(params[0].mFValue);
		} else if("setScaleX".equals(command)) {
			this.getScale().x = params[0].mFValue;
		} else if("setScaleY".equals(command)) {
			this.getScale().y = params[0].mFValue;
		} else if("setScaleZ".equals(command)) {
			this.getScale().z = params[0].mFValue;
		} else if("setScaleAll".equals(command)) {
			float scaleX = params[0].mFValue;
			float scaleY = params[1].mFValue;
			float scaleZ = params[2].mFValue;
			this.getScale().setAll(scaleX, scaleY, scaleZ);
		} else if("setAlpha".equals(command)) {
			// As in applyAttributes, alpha is expected on the 0 to 255 scale.
			this.setAlpha(params[0].mFValue);
		} else if("setVisible".equals(command)) {
			this.setEnabled(Boolean.valueOf(params[0].mBValue));
		} else if("setScaleUnit".equals(command)) {
			this.setScaleUnit(params[0].mFValue);
		} else if("setDepthTestEnabled".equals(command)) {
			this.setDepthTestEnabled(params[0].mBValue);
		} else if("setRenderFaceType".equals(command)) {
			// The face type arrives as a float and is truncated to int.
			this.setRenderFaceType(((int)params[0].mFValue));
		} else if("setLightPosition".equals(command)) {
			this.setLightPosition(params[0].mFValue, params[1].mFValue, params[2].mFValue);
		} else if("getX".equals(command)) {
			return new ParameterObject(this.getPosition().x);
		}

		// Setter commands from the chain above also fall through here; none of these names match
		// them, so they end at the return null below.
		if("getY".equals(command)) {
			return new ParameterObject(this.getPosition().y);
		}
		else if("getZ".equals(command)) {
			return new ParameterObject(this.getPosition().z);
		}
		else if("getRotationX".equals(command)) {
			return new ParameterObject(this.getRotation().x);
		}
		else if("getRotationY".equals(command)) {
			return new ParameterObject(this.getRotation().y);
		}
		else if("getRotationZ".equals(command)) {
			return new ParameterObject(this.getRotation().z);
		}
		else if("getScaleX".equals(command)) {
			return new ParameterObject(this.getScale().x);
		}
		else if("getScaleY".equals(command)) {
			return new ParameterObject(this.getScale().y);
		}
		else if("getScaleZ".equals(command)) {
			return new ParameterObject(this.getScale().z);
		}
		else if("getAlpha".equals(command)) {
			return new ParameterObject(this.getAlpha());
		}
		else if("getVisible".equals(command)) {
			return new ParameterObject(this.isVisible());
		}
		else if("dispatchDraw".equals(command)) {
			this.dispatchDraw();
		}
		else if("draw".equals(command)) {
			this.draw();
		}
		else if("addAnimator".equals(command)) {
			BaseAction animator = (BaseAction)params[0].mOValue;
			this.addAnimator(animator);
		}
		else if("removeAnimator".equals(command)) {
			BaseAction animator = (BaseAction)params[0].mOValue;
			this.removeAnimator(animator);
		}
		else if("removeAllAnimators".equals(command)) {
			this.removeAllAnimators();
		}
		else if("addRepeatAnimator".equals(command)) {
			// An object that is not an Action is ignored and null returned; otherwise the second
			// parameter, truncated to int, becomes its repeat count before it is attached.
			if(!(params[0].mOValue instanceof Action)) {
				return null;
			}
			Action repeatAnimator = (Action)params[0].mOValue;
			repeatAnimator.setRepeatCount(((int)params[1].mFValue));
			this.addAnimator(repeatAnimator);
		}
		else if("hasAnimator".equals(command)) {
			if(this.animators.isEmpty()) {
				return new ParameterObject(false);
			}

				return new ParameterObject(true);
			
		}
		else {
			if("getAnimatorNum".equals(command)) {
				return new ParameterObject(this.getAnimatorCount());
			}

			// setTouchListener takes three function names, for down, move and up, and replaces
			// whatever listener loadScript installed.
			if(!"setTouchListener".equals(command)) {
				return null;
			}
			this.downFunc = params[0].mSValue;
			this.moveFunc = params[1].mSValue;
			this.upFunc = params[2].mSValue;
			this.addTouchCallbacks(this.downFunc, this.moveFunc, this.upFunc);
		}

		return null;
	}

	/**
	 * Empty hook that dispatchDraw runs first in each frame, before the animators step.
	 */
	public void invoke() {
	}

	public void setLightPosition(float x, float y, float z) {
		this.sprite.setLightPosition(x, y, z);
	}

	public void addAnimator(BaseAction animator) {
		if(!this.animators.contains(animator)) {
			// A duplicate is ignored; a new animator gets this sprite as its target before it is
			// first stepped.
			animator.setTarget(this);
			this.animators.add(animator);
		}

	}

	public void setDrawCallback(DrawHandler handler) {
		this.drawCallback = handler;
	}

	public void setUpdateCallback(UpdateHandler handler) {
		this.updateCallback = handler;
	}

	public void setParent(ContainerNode parent) {
		this.parent = parent;
	}

	public void setTouchListener(ValueTarget listener) {
		this.touchListener = listener;
	}

	public void prepareSprite(RenderState state) {
		this.sprite.prepare(state);
	}

	public void setSprite(SceneNode sprite) {
		this.sprite = sprite;
	}

	/**
	 * Only the unboxed value is used, so a null argument throws NullPointerException.
	 */
	public void setEnabled(Boolean visible) {
		if(visible.booleanValue() != this.enabled) {
			this.enabled = visible.booleanValue();
		}

	}

	// Binds the named script and hooks up the callbacks it defines.
	public void loadScript(String name) {
		// Engine and name must be set before any callback is created, since every callback reads
		// them from this object when it fires.
		this.scriptEngine = this.context.getScriptEngine();
		this.scriptName = name;
		this.scriptEngine.getObjectRegistry().register(this.scriptName, this);
		this.scriptHandle = this.scriptEngine.createInstance();
		// init runs before any hook is checked, so none of the callbacks below are in place while
		// it executes.
		this.scriptEngine.callFunction(this.scriptHandle, this.scriptName, "init");
		// Only one update callback is installed: onDrawStart wins when the script defines both it
		// and onUpdate.
		if(this.scriptEngine.hasFunction(this.scriptName, "onDrawStart")) {
			this.setUpdateCallback(new DrawStartCallback(this));
		} else if(this.scriptEngine.hasFunction(this.scriptName, "onUpdate")) {
			this.setUpdateCallback(new UpdateCallback(this));
		}

		if(this.scriptEngine.hasFunction(this.scriptName, "onIconStartDrag")) {
			this.context.getEventDispatcher().addTimer(new IconDragCallback(this));
		}

		if(this.scriptEngine.hasFunction(this.scriptName, "onDesktopEffectStart")) {
			this.context.getEventDispatcher().addUpdateListener(new DesktopEffectCallback(this));
		}

		if(this.scriptEngine.hasFunction(this.scriptName, "onDraw")) {
			this.setDrawCallback(new DrawCallback(this));
		}

		// Any one of the three touch functions installs the listener, which calls the fixed name
		// for each event whether or not that function exists; defining onTouchMove also sets the
		// global ThemeFlags.enabled.
		if(this.scriptEngine.hasFunction(this.scriptName, "onTouchMove") || this.scriptEngine.hasFunction(this.scriptName, "onTouchDown") || this.scriptEngine.hasFunction(this.scriptName, "onTouchUp")) {
			if(this.scriptEngine.hasFunction(this.scriptName, "onTouchMove")) {
				ThemeFlags.enabled = true;
			}

			this.setTouchListener(new ScriptTouchListener(this));
			this.calculateAABB();
		}

	}

	public void loadShader(String vertexShader, String fragmentShader) {
		this.sprite.setCustomShader(ShaderLoader.load(this.context, vertexShader, fragmentShader).getShader());
	}

	public void setDoubleSided(boolean doubleSided) {
		this.sprite.doubleSidedEnabled(doubleSided);
	}
}
