/*
 * Keeps a rectangle and an input rectangle. On updateFrom it places the rectangle at another hit
 * box's bounds shifted by a node's position (x subtracted, y added), then records whether it
 * contains the input rectangle and whether it meets it. setInputRect must come first for the flags
 * to reflect the new input.
 */
package com.cmcm.gl.engine.c3dengine.screen;

import android.graphics.RectF;

import com.cmcm.gl.engine.c3dengine.scene.Node3D;

public class HitBox {
	/* 충돌 영역을 표현할 사각형 */
	private RectF bounds;

	private boolean fullyContains;
	private boolean intersects;
	private RectF inputRect;

	/* 생성자 */
	public HitBox() {
		bounds = new RectF();
		inputRect = new RectF();
	}

	public void setBounds(float left, float top, float right, float bottom) {
		bounds.set(left, top, right, bottom);
	}

	public void setInputRect(float left, float top, float right, float bottom) {
		inputRect.set(left, top, right, bottom);
	}

	public void updateFrom(HitBox otherHitBox, Node3D node) {
		bounds.left = otherHitBox.bounds.left - node.position().x;
		bounds.right = otherHitBox.bounds.right - node.position().x;

		bounds.top = otherHitBox.bounds.top + node.position().y;
		bounds.bottom = otherHitBox.bounds.bottom + node.position().y;

		// Containment is checked before intersect because RectF.intersect shrinks bounds to the
		// overlap when the two meet.
		fullyContains = bounds.contains(inputRect);
		intersects = bounds.intersect(inputRect);
	}

	/* 충돌 영역이 입력과 겹치는지 여부 확인 */
	public boolean isIntersecting() {
		return intersects;
	}
}
