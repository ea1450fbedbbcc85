/*
 * Parses a themeIcons XML file into icon items grouped by screen density and then keyed by icon
 * name. Each icons tag sets the density, read as an integer from its first attribute, for the icon
 * tags that follow; icon tags before any icons tag are ignored.
 */
package com.elbelix.scene.core.config;

import android.util.SparseArray;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ThemeIconParser extends
		XmlConfigParser<SparseArray<HashMap<String, ThemeItem>>> {

	private String mNamespace;
	private DrawableResolver<ThemeItem> mResolver;
	private int mCurrentDensity = -1;

	@Override
	public boolean beginRoot(XmlPullParser xpp, String rootTag) {
		if (!"themeIcons".equals(rootTag)) {
			return false;
		}
		result = new SparseArray<HashMap<String, ThemeItem>>();
		return true;
	}

	@Override
	public void onStartTag(XmlPullParser xpp, String tag) {
		if ("icons".equals(tag)) {
			if (mNamespace == null)
				mNamespace = xpp.getAttributeNamespace(0);
			// A non-numeric value throws, which parseFile catches, returning null for the whole
			// file.
			mCurrentDensity = Integer.parseInt(xpp.getAttributeValue(0));
		} else if ("icon".equals(tag) && mCurrentDensity != -1) {
			ThemeItem item = null;
			if (mResolver != null) {
				item = mResolver.resolve(xpp, "config_drawable",
						mNamespace);
			}
			if (item != null) {
				item.density = mCurrentDensity;
				HashMap<String, ThemeItem> generalIcons = result
						.get(item.density);
				if (generalIcons == null) {
					generalIcons = new HashMap<String, ThemeItem>();
					result.put(item.density, generalIcons);
				}
				// A later icon with the same name and density replaces the earlier one.
				generalIcons.put(item.name, item);
			}
		}
	}

	/**
	 * Sets the resolver that extracts resource information from XML tags.
	 */
	public void setResolver(DrawableResolver<ThemeItem> resolver) {
		mResolver = resolver;
	}
}
