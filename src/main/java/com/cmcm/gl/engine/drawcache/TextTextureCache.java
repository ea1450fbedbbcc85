/*
 * Returns a cached text texture for a string, paint and canvas. If none matches, it creates and
 * registers one sized to the text bounds plus a one-pixel margin on each side. Text with empty
 * bounds yields null, and nothing is cached for it.
 */
package com.cmcm.gl.engine.drawcache;

import android.graphics.Paint;
import android.graphics.Rect;

import com.cmcm.gl.engine.util.TextEntryList;
import com.cmcm.gl.view.GLES20RecordingCanvas;

import java.util.Iterator;

public class TextTextureCache {
    private static TextEntryList textCache;

    public static void init(){
        textCache = new TextEntryList();
    }

    public static TextTexture obtainText(String text, Paint paint, GLES20RecordingCanvas recordingCanvas){
		Iterator<TextTexture> iterator = textCache.iterator();
        TextTexture entry;
		while(iterator.hasNext()){
			entry = iterator.next();
			// Null slots in the list are skipped rather than matched.
			if(entry == null) continue;
			if(entry.matches(text, paint, recordingCanvas)){
				return entry;
			}
		}

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		// Example: bounds with left 2, top -20, width 30 and height 24 give a 32x26 texture with x
		// = -1 and baseline 21.
		if(bounds.width() > 0 && bounds.height() > 0) {
			int N = 1;
			int width = bounds.width() + 2 * N;
			int height = bounds.height();
			height += 2 * N;
			entry = TextTexture.obtain();
			entry.text = text;
			entry.prepare(recordingCanvas, paint);
			entry.x = -bounds.left + N;
			entry.baseline = -bounds.top + N;
			entry.setWidth(width);
			entry.setHeight(height);
			// Only sized and prepared entries are added, so any later match returns a texture that
			// is ready to upload.
			textCache.add(entry);
		}else{
			return null;
		}

		return entry;
	}
}
