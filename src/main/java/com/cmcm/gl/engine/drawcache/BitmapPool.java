package com.cmcm.gl.engine.drawcache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reusable ARGB_8888 bitmaps, one per exact size, dropped least recently used first while they
 * hold more than the byte budget (set from the surface size).
 */
public class BitmapPool {
	private static int maxBytes = 4 * 1024 * 1024;

	/**
	 * Access order: get moves an entry to the end, so iteration starts at the least recently used.
	 */
	private final LinkedHashMap<Long, Bitmap> bitmaps = new LinkedHashMap<Long, Bitmap>(16, 0.75f, true);
	private int bytes;

	public static void setMaxBytes(int max) {
		maxBytes = max;
	}

	synchronized Bitmap obtain(int width, int height) {
		// Width in the high 32 bits, height in the low; 3×2 gives 0x300000002.
		Long key = ((long) width << 32) | height;
		Bitmap bitmap = bitmaps.get(key);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmaps.put(key, bitmap);
			bytes += width * height * 4;
			Iterator<Map.Entry<Long, Bitmap>> eldest = bitmaps.entrySet().iterator();
			// size > 1 keeps the bitmap just added, even when it alone is over the budget.
			while (bytes > maxBytes && bitmaps.size() > 1) {
				Bitmap dropped = eldest.next().getValue();
				eldest.remove();
				bytes -= dropped.getWidth() * dropped.getHeight() * 4;
			}
		}
		return bitmap;
	}
}
