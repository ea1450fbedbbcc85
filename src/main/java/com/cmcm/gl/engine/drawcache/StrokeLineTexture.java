/*
 * One-pixel-high texture for stroked lines: a white run as long as the stroke width, with a
 * transparent column at each end. setup must run before upload, because it sets the stroke width
 * and the bitmap width.
 */
package com.cmcm.gl.engine.drawcache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.texture.TextureUploader;

public class StrokeLineTexture extends Texture{
	private float strokeWidth;
	
	private int width;
	
	public StrokeLineTexture(){
		super(0);
	}

	@Override
	public void upload() {
		if(texture.getId() == 0){
			Bitmap bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			
			// Starting at x = 1 leaves the first column transparent. The run ends at strokeWidth +
			// 1, inside the last column.
			canvas.drawRect(1, 0, strokeWidth + 1, 1, paint);
			TextureUploader.uploadBitmap(texture, bitmap, true);
		}
	}

    public void setup(Paint paint){
        strokeWidth = paint.getStrokeWidth();
        // The fraction is dropped before adding the two border columns. Example: stroke 3.5 gives
        // width 3 + 2 = 5, and the run covers x 1 to 4.5.
        width = (int) strokeWidth + 2;
        setWidth(width);
        setHeight(1);
    }
	
	public boolean matches(Paint paint){
		return paint.getStrokeWidth() == strokeWidth;
	}
	
}
