package com.android.inputmethod.keyboard.glEffect.asset;

import com.cmcm.gl.engine.c3dengine.video.VideoPlane;

class AssetSprite extends VideoPlane {
	final AssetTextureSprite inst;

	AssetSprite(AssetTextureSprite inst, float width, float height) {
		super(width, height);
		this.inst = inst;
	}

	@Override
	public boolean elementVisible() {
		return true;
	}
	
	@Override
	public void onBindShader() {
		super.onBindShader();
		inst.bindPlane(this);
	}		
}
