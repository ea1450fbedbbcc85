/*
 * Decides per frame whether a clip node or sprite is drawn. Each method first sets the node's
 * effective alpha to the state's alpha times the node's scale, and returns false when that is
 * zero. Unless the state is hidden, it then maps the node's translation into viewport pixels,
 * stores the node's screen rectangle and tests that rectangle against the viewport rectangle. A
 * node wholly outside is rejected. A node that only partly overlaps is trimmed to the overlap,
 * flagged partlyVisible and queued with RenderNode.addAction.
 */
package com.cmcm.gl.engine.culling;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.clip.RenderNode;
import com.cmcm.gl.engine.render.ClipNode;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.sprite.SpriteNode;

public class VisibilityCuller {
	
	public static boolean clipNodeToViewport(ClipNode node, RenderState state){
		
		// Cleared first so a node that was partly visible in an earlier pass does not keep a stale
		// flag when it is now fully inside or culled.
		node.partlyVisible = false;
		node.effectiveAlpha = state.alpha * node.scale;
		
		if(node.effectiveAlpha == 0)
			return false;
		
		if(!state.hidden){
		
			// Elements 12 and 13 hold the translation. Y is negated before scaling: a y
			// translation of 10 with scaleY 2 and bounds[1] of 100 gives screenY 80.
			float screenX = node.localMatrix[12] * state.viewport.scaleX + state.viewport.bounds[0];
			float screenY = -node.localMatrix[13] * state.viewport.scaleY + state.viewport.bounds[1];
			
			if(node.forceClip){
				node.bounds.set(screenX, screenY, screenX + node.width * state.viewport.scaleX, screenY + node.height * state.viewport.scaleY);
				// The rectangle is widened by maxX and maxY on every side before the viewport
				// test, so a forced-clip node is judged on the larger area. screenBounds stores
				// the widened rectangle.
				node.bounds.left  -= ScreenMetrics.maxX;
				node.bounds.right += ScreenMetrics.maxX;
				node.bounds.top -= ScreenMetrics.maxY;
				node.bounds.bottom += ScreenMetrics.maxY;
				node.screenBounds.set(node.bounds);
				
			}else{
				node.bounds.set(screenX, screenY, screenX + node.width * state.viewport.scaleX, screenY + node.height * state.viewport.scaleY);
				node.screenBounds.set(node.bounds);
			}
			
			// A skipClip node skips the viewport test and is reported visible whenever its alpha
			// is nonzero.
			if(!node.skipClip){
				if(!state.viewport.rect.contains(node.bounds)){
					
					// intersect shrinks bounds to the overlap only when the rectangles meet and
					// returns whether they do. screenBounds keeps the untrimmed copy.
					node.partlyVisible = node.bounds.intersect(state.viewport.rect);

					if(!node.partlyVisible){
						return false;
						
					}else{
						RenderNode.addAction(node);
					}
				}
			}
			
		}
		
		return true;
	}
	
	
	/**
	 * Same steps as clipNodeToViewport but for sprites, with no forceClip widening and no skipClip
	 * bypass, so every sprite gets the viewport test.
	 */
	public static boolean cullNode(SpriteNode sprite, RenderState state){
		
		sprite.partlyVisible = false;
		sprite.effectiveAlpha = state.alpha * sprite.scale;
		
		if(sprite.effectiveAlpha == 0)
			return false;
		
		if(!state.hidden){
		
			float screenX = sprite.localMatrix[12] * state.viewport.scaleX + state.viewport.bounds[0];
			float screenY = -sprite.localMatrix[13] * state.viewport.scaleY + state.viewport.bounds[1];
	
			sprite.bounds.set(screenX, screenY, screenX + sprite.width * state.viewport.scaleX, screenY + sprite.height * state.viewport.scaleY);
			sprite.screenBounds.set(sprite.bounds);
			
			if(!state.viewport.rect.contains(sprite.bounds)){
					
				sprite.partlyVisible = sprite.bounds.intersect(state.viewport.rect);

				if(!sprite.partlyVisible){
					return false;
				}else{
					RenderNode.addAction(sprite);
				}
			}
			
		}
		
		return true;
	}
}
