package com.cmcm.gl.engine.render2;

import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.sprite.Renderable;

public interface RenderVisitor {

	void onBegin(int program, Renderable r);
	void render(int program, Renderable r, RenderState rs);

}
