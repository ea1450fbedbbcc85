/*
 * Callbacks a render pass invokes for each Renderable; render also gets the current RenderState.
 */
package com.cmcm.gl.engine.render2;

import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.sprite.Renderable;

public interface RenderVisitor {

	void onBegin(int flag, Renderable r);
	void render(int flag, Renderable r, RenderState rs);

}
