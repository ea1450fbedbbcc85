/*
 * Video plane for AssetTextureSprite that always reports itself visible and, after the base shader
 * binding, lets its owner add bindings through bindPlane.
 */
package com.android.inputmethod.keyboard.glEffect.asset;

import com.cmcm.gl.engine.c3dengine.video.VideoPlane;

class AssetSprite extends VideoPlane {
	final AssetTextureSprite owner;

	AssetSprite(AssetTextureSprite owner, float width, float height) {
		super(width, height);
		this.owner = owner;
	}

	@Override
	public boolean elementVisible() {
		return true;
	}
	
	@Override
	public void onBindShader() {
		super.onBindShader();
		owner.bindPlane(this);
	}		
}
