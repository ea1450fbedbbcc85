package com.android.inputmethod.theme;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elbelix.scene.ResourceProvider;

import java.io.IOException;
import java.io.InputStream;

/**
 * The files of a keyboard theme, by their path in it. The theme packaged in this APK is a folder of
 * its assets; the theme's 3-D scene gets its images from here too.
 */
public class ThemeResources implements ResourceProvider {
	private final AssetManager assets;
	private final String folder;

	public ThemeResources(Context context, String folder) {
		this.assets = context.getAssets();
		this.folder = folder;
	}

	/** Whether the files are streamed from storage; the APK's theme is in its assets, so never. */
	public boolean isStreamed() {
		return false;
	}

	public InputStream openStream(String path) throws IOException {
		// The folder is joined without a separator, so it must end in "/". For example,
		// "theme.xml" opens "theme/theme.xml".
		return assets.open(folder + path);
	}

	/** A descriptor of an uncompressed asset (videos), for a player to read it. */
	public AssetFileDescriptor openAssetDescriptor(String path) throws IOException {
		// openFd works only on assets stored uncompressed; a compressed asset makes it throw
		// FileNotFoundException.
		return assets.openFd(folder + path);
	}

	/** The image at the path; null when it is not there. */
	@Override
	public Bitmap getBitmap(String type, String name) {
		// The type is ignored. A missing file gives null through IOException, and a file that is
		// not an image decodes to null.
		try {
			InputStream in = openStream(name);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** The asset path of a named file of the theme. */
	@Override
	public String getString(String type, String name) {
		// The path is built, not checked, so a missing file shows up only when it is opened.
		return folder + name;
	}

	/** The assets stay with the APK: nothing is held open. */
	@Override
	public void release() {
	}
}
