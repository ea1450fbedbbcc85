package com.elbelix.widget;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.scene.Sprite;
import com.cmcm.gl.engine.texture.BitmapProvider;
import com.cmcm.gl.engine.texture.Texture;
import com.elbelix.scene.ThemeManager;

import theme_engine.script.CommandParser.ParameterObject;

/**
 * A scripted w×h plane showing an image of the theme's resources (setImage(name) from scripts).
 */
public class ImageScript extends ScriptedSprite {

	public ImageScript(ThemeManager context, float width, float height) {
		super(context, new Sprite(width, height));
	}

	/** Shows the named image, loaded through the theme's ResourceLoader when first drawn. */
	public void setImage(final String name) {
		((Sprite) this.sprite).texture(new Texture(new BitmapProvider() {
			@Override
			public Bitmap createBitmap() {
				// The bitmap is loaded only when the texture asks for it, by the name captured
				// here.
				return context.getResourceLoader().loadBitmap(name);
			}
		}));
	}

	@Override
	public ParameterObject call(String command, ParameterObject... params) {
		if ("setImage".equals(command)) {
			// Only the first argument is used, read as a string; a number argument has a null
			// mSValue.
			setImage(params[0].mSValue);
			return null;
		}
		return super.call(command, params);
	}
}
