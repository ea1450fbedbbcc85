/*
 * Holds the state of one textured quad: position, rotation in degrees, scale, origin, size, color
 * and alpha. Setters raise one of three dirty flags, and matching clear methods reset them. Corner
 * geometry is rebuilt in place: computeCorners writes a width by height rectangle around origin in
 * the z = 0 plane, and scaleCorners, applyRotation and syncCornersToPosition then transform those
 * same four points. Because each step mutates the stored corners, computeCorners must run first on
 * every rebuild, and scaling and rotation must come before the position is added. The class also
 * serves as a tween target holding one child Tween.
 */
package com.cmcm.gl.engine.c3dengine.particle2;

import com.cmcm.gl.engine.c3dengine.particle2.controller.SpriteController;
import com.cmcm.gl.engine.c3dengine.tween.target.TweenTarget;
import com.cmcm.gl.engine.c3dengine.tween.animation.Tween;
import com.cmcm.gl.engine.types.Color2;
import com.cmcm.gl.engine.types.Rotation;

public class Sprite implements TweenTarget{
	/**
	 * Multiplier from degrees to radians, because rotation values are stored in degrees.
	 */
	protected static double degToRad = Math.PI/180;
	public int frame;
	public int index;
	public int priority;
	public int layer;
	
	public boolean visible = true;

	protected Rotation position = new Rotation();
	protected Rotation rotation = new Rotation();
	protected Rotation scale = new Rotation(1.0f, 1.0f, 1.0f);
	protected Rotation origin = new Rotation();
	/**
	 * Four corner points, rewritten by computeCorners and then transformed in place.
	 */
	protected Rotation bottomRightCorner = new Rotation();
	protected Rotation bottomLeftCorner = new Rotation();
	protected Rotation topRightCorner = new Rotation();
	protected Rotation topLeftCorner = new Rotation();

	/**
	 * Point holders changed only through setters that write x and y and raise the axis flag.
	 */
	protected Rotation yellow = new Rotation(1.0f, 1.0f, 0.0f);
	protected Rotation green = new Rotation(0.0f, 1.0f, 0.0f);
	protected Rotation red = new Rotation(1.0f, 0.0f, 0.0f);
	protected Rotation black = new Rotation(0.0f, 0.0f, 0.0f);

	/**
	 * Starts as opaque white; alpha is a separate field that also starts at 255.
	 */
	protected Color2 color = new Color2(255,255,255,255);
	protected float alpha = 255;	
	private float width;
	private float height;
	protected int tag;
	/**
	 * Every flag starts true, so the first pass over a new sprite reads every part of its state.
	 */
	private boolean transformDirty = true;
	private boolean colorDirty = true;
	private boolean axisDirty = true;
	private boolean active = true;
	private boolean paused = false;
	private boolean finished = false;

	private Tween tweenChild;
	private SpriteController controller;

	@Override
	public Tween getTweenChild() {
		return tweenChild;
	}
	@Override
	public void setTweenChild(Tween value) {
		tweenChild = value;
	}

	public void scaleCorners() {
		// Skipped when x and y scale are both 1. The z scale is never applied to the corners.
		if(getScaleX() != 1.0f || getScaleY() != 1.0f)    {
			bottomRightCorner.x *= scale.x;
			bottomLeftCorner.x *= scale.x;
			topRightCorner.x *= scale.x;
			topLeftCorner.x *= scale.x;

			bottomRightCorner.y *= scale.y;
			bottomLeftCorner.y *= scale.y;
			topRightCorner.y *= scale.y;
			topLeftCorner.y *= scale.y;
		}	
	}
	public void setRotationX(float value) {
		rotation.x = value;
		markTransformDirty();
	}
	public void setPositionY(float value) {
		position.y = value;
		markTransformDirty();
	}
	public void setRed(float x, float y) {
		red.x = x;
		red.y = y;
		markAxisDirty();
	}
	public void setScale(float x,float y,float z){
		scale.setAll(x, y, z);
		markTransformDirty();

	}

	/**
	 * Returns the live Rotation, so writing through it moves the origin without raising the
	 * transform flag.
	 */
	public Rotation getOrigin() {
		return origin;
	}
	public float getAlpha() {
		return alpha;
	}
	/**
	 * Only clears the active flag; Particle.reset and update set it back on each call.
	 */
	public void deactivate() {
		active = false;
	}
	public float getRotationZ() {
		return rotation.z;
	}
	public void setScaleY(float value) {
		scale.y = value;
		markTransformDirty();
	}
	public boolean isTransformDirty() {
		return transformDirty;
	}
	public float getRotationX() {
		return rotation.x;
	}
	public void activate() {
		active = true;
	}
	public SpriteController getController() {
		return controller;
	}
	public void setScaleX(float value) {
		scale.x = value;
		markTransformDirty();
	}
	public void setWidth(float value) {
		width = value;
		markTransformDirty();
	}
	public boolean isColorDirty() {
		return colorDirty;
	}


	public Rotation getRed() {
		return red;
	}
	public boolean isFinished() {
		return finished;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setVisible(boolean value) {
		// Repeating the current value leaves the transform flag untouched.
		if (value != visible) {
			visible = value;
			markTransformDirty();
		}
	}


	public float getRotationY() {
		return rotation.y;
	}
	public void setPositionX(float value) {
		position.x = value;
		markTransformDirty();
	}
	public void setGreen(float x, float y) {
		green.x = x;
		green.y = y;
		markAxisDirty();

	}
	
	public void setRotation(float x,float y,float z){
		rotation.setAll(x, y, z);
		markTransformDirty();

	}	
	public void syncCornersToPosition() {
		// Adds in place, so calling it twice without recomputing the corners shifts them by twice
		// the position.
		bottomRightCorner.add(position);
		bottomLeftCorner.add(position);
		topRightCorner.add(position);
		topLeftCorner.add(position);
	}
	public void setRotationZ(float value) {
		rotation.z = value;
		markTransformDirty();
	}
	public Rotation getGreen() {
		return green;
	}

	protected void markAxisDirty() {
		axisDirty = true;
	}


	public float getWidth() {
		return width;
	}
	public float getPositionZ() {
		return position.z;
	}
	public void resetColor() {
		color.reset();
		markColorDirty();
	}
	public void setHeight(float value) {
		height = value;
		markTransformDirty();
	}
	public boolean isAxisDirty() {
		return axisDirty;
	}
	public void clearAxisDirty() {
		axisDirty = false;
	}


	public float getPositionY() {
		return position.y;
	}
	public void setScaleZ(float value) {
		scale.z = value;
		markTransformDirty();
	}
	public boolean isActive() {
		return active;
	}
	/**
	 * Returns the live Rotation, so writing through it changes position without raising the
	 * transform flag.
	 */
	public Rotation getPosition() {
		return position;
	}
	public Rotation getBlack() {
		return black;
	}
	public void markColorDirty() {
		colorDirty = true;
	}
	public boolean isVisible() {
		return visible;
	}
	public void markTransformDirty() {
		transformDirty = true;
	}

	public float getPositionX() {
		return position.x;
	}
	public void setPositionZ(float value) {
		position.z = value;
		markTransformDirty();
	}
	public void setBlack(float x, float y) {
		black.x = x;
		black.y = y;
		markAxisDirty();
	}
	public void setOrigin(float x,float y,float z){
		origin.setAll(x, y, z);
		markTransformDirty();

	}
	public float getScaleZ() {
		return scale.z;
	}
	public float getScaleX() {
		return scale.x;
	}

	public void clearColorDirty() {
		colorDirty = false;
	}

	public void clearTransformDirty() {
		transformDirty = false;
	}
	public void computeCorners() {

		// Example: width 10, height 4 and origin (1, 0) give bottom-right (6, -2, 0) and top-left
		// (-4, 2, 0).
		float halfWith = getWidth() / 2.0f;

		float halfHeight = getHeight() / 2.0f;

		bottomRightCorner.x = halfWith + origin.x;
		bottomRightCorner.y = -halfHeight + origin.y;
		bottomRightCorner.z = 0;

		bottomLeftCorner.x = -halfWith + origin.x;
		bottomLeftCorner.y = -halfHeight + origin.y;
		bottomLeftCorner.z = 0;

		topRightCorner.x = halfWith + origin.x;
		topRightCorner.y = halfHeight + origin.y;
		topRightCorner.z = 0;

		topLeftCorner.x = -halfWith + origin.x;
		topLeftCorner.y = halfHeight + origin.y;
		topLeftCorner.z = 0;


	}
	public void setController(SpriteController value) {
		// The controller is stored before attach is called, so it can read itself back from the
		// sprite. A null value is stored and then throws NullPointerException on attach.
		controller = value;
		value.attach(this);	

	}
	public void setAlpha(float value) {
		alpha = value;
		markColorDirty();
	}
	public void setYellow(float x, float y) {
		yellow.x = x;
		yellow.y = y;
		markAxisDirty();

	}

	public void setPosition(float x,float y,float z){
		position.setAll(x, y, z);
		markTransformDirty();
	}
	public void setColor(int argb) {
		// Writes the packed value into the same Color2 instance that getColor returns.
		this.color.setFromInt(argb);
		markColorDirty();
	}

	public Color2 getColor() {
		return color;
	}

	public void setColor(int r, int g, int b, int a) {
		this.color.setComponents(r,g,b,a);
		markColorDirty();
	}		
	public float getScaleY() {
		return scale.y;
	}

	public void applyRotation() {
		// Example: 90 degrees becomes about 1.5708 radians.
		float xrad = (float) (rotation.x * degToRad);
		float yrad = (float) (rotation.y * degToRad);
		float zrad = (float) (rotation.z * degToRad);

		// Rotations apply in X, Y, Z order and do not commute, so reordering them changes the
		// corners; zero angles are skipped.
		if (xrad != 0.0f) {
			bottomRightCorner.rotateX(xrad);
			bottomLeftCorner.rotateX(xrad);
			topRightCorner.rotateX(xrad);
			topLeftCorner.rotateX(xrad);
		}

		if (yrad != 0.0f) {
			bottomRightCorner.rotateY(yrad);
			bottomLeftCorner.rotateY(yrad);
			topRightCorner.rotateY(yrad);
			topLeftCorner.rotateY(yrad);
		}
		if (zrad != 0.0f) {
			bottomRightCorner.rotateZ(zrad);
			bottomLeftCorner.rotateZ(zrad);
			topRightCorner.rotateZ(zrad);
			topLeftCorner.rotateZ(zrad);
		}


	}	

	public void setRotationY(float value) {
		rotation.y = value;
		markTransformDirty();
	}

	public Rotation getYellow() {
		return yellow;
	}

	public float getHeight() {
		return height;
	}

}
