/*
 * Draws a white anti-aliased rounded rectangle into a bitmap and uploads it as a texture. The
 * bitmap is sized to hold both diameters plus the stroke. The constructor fixes the size from the
 * radii and the paint's stroke width. upload draws only while no GL texture exists yet. A stroke
 * width of 0 gives a filled shape; any positive width gives an outline.
 */
package com.cmcm.gl.engine.drawcache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.texture.TextureUploader;

public class RoundRectTexture extends Texture{
	/**
	 * Scratch rect shared by every instance so upload allocates no rect.
	 */
	private static RectF tempRect = new RectF();
	private float radiusX;
	private float radiusY;
	public int paddedWidth;
	public int paddedHeight;
	private int bitmapWidth;
	private int bitmapHeight;
	private float strokeWidth;

	public RoundRectTexture(float x, float y, Paint paint){
		super(0);
		// A null paint counts as stroke width 0, which selects the filled shape in upload.
		strokeWidth = paint == null ? 0 : paint.getStrokeWidth();
		radiusX = x;
		radiusY = y;
		// Half the stroke lies outside the path, so it is added to the radius. Example: stroke 4
		// and rx 10 give ceil(2 + 10) = 12, so the bitmap is 24 pixels wide.
		paddedWidth = (int) Math.ceil(strokeWidth / 2f + x);
		paddedHeight = (int) Math.ceil(strokeWidth / 2f + y);
		bitmapWidth = paddedWidth * 2;
		bitmapHeight = paddedHeight * 2;
		setWidth(bitmapWidth);
		setHeight(bitmapHeight);
	}

	@Override
	public void upload() {
		// An id of 0 means no GL texture yet, so the bitmap is drawn and uploaded only once.
		if(texture.getId() == 0){
			Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			
			if(strokeWidth > 0){
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				float offset = strokeWidth / 2;
				// Shifting by half the stroke keeps the outline, which straddles the path, inside
				// the bitmap. Example: stroke 4 gives offset 2, so the rect spans 2 to 2 + 2 *
				// radius.
				tempRect.set(offset, offset, radiusX * 2 + offset, radiusY * 2 + offset);
			} else {
				tempRect.set(0, 0, radiusX * 2, radiusY * 2);
			}
			canvas.drawRoundRect(tempRect, radiusX, radiusY, paint);
			TextureUploader.uploadBitmap(texture, bitmap, true);
		}
	}
	
	public float getStrokeWidth(){
		return strokeWidth;
	}
	
	/**
	 * Exact float comparison against the values captured at construction; any difference in radius
	 * or stroke width means no match.
	 */
	public boolean matches(float x, float y, Paint paint){
		return x == radiusX && y == radiusY && paint.getStrokeWidth() == strokeWidth;
	}
}
