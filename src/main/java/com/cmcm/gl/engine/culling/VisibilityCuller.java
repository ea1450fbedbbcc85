package com.cmcm.gl.engine.culling;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.clip.RenderNode;
import com.cmcm.gl.engine.render.ClipNode;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.sprite.SpriteNode;

public class VisibilityCuller {
	
	public static boolean clipNodeToViewport(ClipNode node, RenderState state){
		
		node.translucent = false;
		node.rotation    = state.alpha * node.scale;
		
		if(node.rotation == 0)
			return false;
		
		if(!state.hidden){
		
			float screenX = node.localMatrix[12] * state.matrix.scaleX + state.matrix.offset[0];
			float screenY = -node.localMatrix[13] * state.matrix.scaleY + state.matrix.offset[1];
			
			if(node.forceClip){
				node.bounds.set(screenX, screenY, screenX + node.x * state.matrix.scaleX, screenY + node.y * state.matrix.scaleY);
				node.bounds.left  -= ScreenMetrics.maxX;
				node.bounds.right += ScreenMetrics.maxX;
				node.bounds.top -= ScreenMetrics.maxY;
				node.bounds.bottom += ScreenMetrics.maxY;
				node.screenBounds.set(node.bounds);
				
			}else{
				node.bounds.set(screenX, screenY, screenX + node.x * state.matrix.scaleX, screenY + node.y * state.matrix.scaleY);
				node.screenBounds.set(node.bounds);
			}
			
			if(!node.skipClip){
				if(!state.matrix.viewport.contains(node.bounds)){
					
					node.translucent = node.bounds.intersect(state.matrix.viewport);

					if(!node.translucent){
						return false;
						
					}else{
						RenderNode.addAction(node);
					}
				}
			}
			
		}
		
		return true;
	}
	
	
	public static boolean cullNode(SpriteNode sprite, RenderState state){
		
		sprite.translucent = false;
		sprite.rotation    = state.alpha * sprite.scale;
		
		if(sprite.rotation == 0)
			return false;
		
		if(!state.hidden){
		
			float screenX = sprite.localMatrix[12] * state.matrix.scaleX + state.matrix.offset[0];
			float screenY = -sprite.localMatrix[13] * state.matrix.scaleY + state.matrix.offset[1];
	
			sprite.bounds.set(screenX, screenY, screenX + sprite.x * state.matrix.scaleX, screenY + sprite.y * state.matrix.scaleY);
			sprite.screenBounds.set(sprite.bounds);
			
			if(!state.matrix.viewport.contains(sprite.bounds)){
					
				sprite.translucent = sprite.bounds.intersect(state.matrix.viewport);

				if(!sprite.translucent){
					return false;
				}else{
					RenderNode.addAction(sprite);
				}
			}
			
		}
		
		return true;
	}
}
