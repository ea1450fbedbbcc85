/*
 * Loads theme files from disk: opens streams, reads text, and decodes bitmaps, preferring a
 * density-specific variant and retrying with coarser sampling when memory runs out.
 */
package com.elbelix.scene.core.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceUtils {
	/**
	 * Returns null when the file cannot be opened; the caller must close a returned stream.
	 */
	public static InputStream openStream(String path) {
		InputStream stream = null;
		try {
			stream = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return stream;
	}

	public static Bitmap loadDensityBitmap(Context context, String path,
			int sourceDensity) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		int targetDensity = context.getResources().getDisplayMetrics().densityDpi;
		String drawablePath = resolveDensityPath(path, targetDensity);
		// A variant found under hdpi/ or xxhdpi/ is already drawn for this screen, so it is
		// decoded unscaled; otherwise the bitmap is scaled from sourceDensity to the screen
		// density.
		if (!drawablePath.equals(path)) {
			path = drawablePath;
			sourceDensity = targetDensity;
		}
		options.inDensity = sourceDensity;
		options.inTargetDensity = targetDensity;
		return decodeBitmap(path, options);
	}

	public static Bitmap decodeBitmap(String path, BitmapFactory.Options opts) {
		Bitmap result = null;
		if (opts == null) {
			opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
		}
		while (result == null) {
			try {
				result = BitmapFactory.decodeFile(path, opts);
				// A null decode means the file is missing or unreadable rather than short of
				// memory, so retrying would not help.
				if (result == null) {
					break;
				}
			} catch (OutOfMemoryError e) {
				// Each out-of-memory retry halves the dimensions, so a sample size of 1 goes to 2
				// and then 4; once it would reach 8 the loop stops and null is returned.
				opts.inSampleSize *= 2;
				if (opts.inSampleSize > 4) {
					break;
				}
			}
		}

		return result;
	}

	public static String readText(InputStream is) {
		BufferedReader reader = null;
		String result = "";
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line gets a trailing newline, so lines "a" and "b" yield "a\nb\n"; on
				// error the text read so far is returned.
				result = result + line;
				result = result + "\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e1) {
				}
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e1) {
				}
		}
		return result;
	}

	public static String resolveDensityPath(String oldPath, int density) {
		String drawablePath = oldPath;
		// At or below 240 dpi the lookup uses hdpi/ beside the file, and at or above 480 it uses
		// xxhdpi/, e.g. .../icon.png becomes .../hdpi/icon.png; densities in between keep the
		// original path.
		if (density <= 240) {
			String fileName = oldPath.substring(oldPath.lastIndexOf("/")+1);
			drawablePath = drawablePath.replace(fileName, "hdpi/" + fileName);
		} else if (density >= 480) {
			String fileName = oldPath.substring(oldPath.lastIndexOf("/")+1);
			drawablePath = drawablePath.replace(fileName, "xxhdpi/" + fileName);
		} 
		File drawFile = new File(drawablePath);
		if (drawFile.exists()) {
			return drawablePath;
		} else {
			return oldPath;
		}
	}
}
