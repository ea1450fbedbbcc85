/*
 * Effect sprite that plays video from a theme resource on an AssetSprite plane and acts as that
 * plane's video source. Start, pause and stop are passed on to the plane. getFileDescriptor opens
 * the resource either as a stream or as an asset descriptor and keeps the handle in a field, and
 * onPlaybackStart closes and clears whichever one is held. layout stretches the plane over the
 * clip node when the configured width or height is -1.
 */
package com.android.inputmethod.keyboard.glEffect.asset;

import android.content.res.AssetFileDescriptor;

import com.android.inputmethod.keyboard.glEffect.effect.AssetConfig;
import com.android.inputmethod.keyboard.glEffect.effect.EffectItem;
import com.android.inputmethod.keyboard.glEffect.effect.EffectSprite;
import com.android.inputmethod.theme.ThemeResources;
import com.cmcm.gl.engine.c3dengine.video.VideoPlane;
import com.cmcm.gl.engine.c3dengine.video.VideoSource;
import com.cmcm.gl.engine.gl.GLThread;
import com.cmcm.gl.engine.render.ClipNode;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;

public class AssetTextureSprite extends EffectSprite implements VideoSource {
	private FileInputStream fileStream;
	private AssetFileDescriptor assetDescriptor;
	
	public AssetTextureSprite(EffectItem item, AssetConfig assetCfg) {
		super(item, assetCfg);
		
		init();

		VideoPlane plane = new AssetSprite(this, assetCfg.width, assetCfg.height);
		plane.setSource(this);
		setSprite(plane);
	}
	
	@Override
	public void onStop() {
		((VideoPlane)getSprite()).stop();
	}
	
	@Override
	public void onStart() {
		((VideoPlane)getSprite()).play();
	}
	
    @Override
    public AssetFileDescriptor getAssetFileDescriptor() {
        return assetDescriptor;
    }
    
	@Override
	public void onPause() {
		((VideoPlane)getSprite()).pause();
	}

	@Override
	public void onPlaybackStart() {
	    // Handles opened in getFileDescriptor stay open until playback starts; each is closed and
	    // nulled, so a later call finds nothing left to close.
	    if(assetDescriptor != null) {
    	    try{
    	        assetDescriptor.close();
    	    }catch(Exception e){
    	        e.printStackTrace();
    	    }
    	    assetDescriptor = null;
	    }
	    
	    if(fileStream != null) {
    	    try{
    	        fileStream.close();
    	    }catch(Exception e){
    	        e.printStackTrace();
    	    }
    	    fileStream = null;
	    }
	}

	@Override
	public FileDescriptor getFileDescriptor() {
		ThemeResources themeResources = getItem().getThemeResources();
		FileDescriptor fd = null;
		if(themeResources.isStreamed()) {
			try{
		        // If the stream is not a FileInputStream the cast throws, the exception is caught,
		        // and null is returned.
		        InputStream is = themeResources.openStream(getConfig().path);
		        if(null != is) {
    			    fileStream = (FileInputStream)is;
    				fd = fileStream.getFD();
		        }
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		else {
			try{
			    assetDescriptor = themeResources.openAssetDescriptor(getConfig().path);
				fd = assetDescriptor.getFileDescriptor();
			}catch(Exception e) {
				e.printStackTrace();
				fd = null;
			}
		}

		return fd;
	}

	@Override
	public void layout(GLThread glThread, ClipNode node) {
		super.layout(glThread, node);
		VideoPlane plane = (VideoPlane)getSprite();

		if (getConfig().width == -1 || getConfig().height == -1) {
			// The plane is centred in the node only when resize returns true, e.g. a 1080 by 300
			// node puts it at (540, -150).
			if (plane.resize(node.width, node.height)) {
				plane.position().x = node.width / 2.0f;
				plane.position().y = -node.height / 2.0f;
			}
		}
	}
}
