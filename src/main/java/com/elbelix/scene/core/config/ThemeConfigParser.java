/*
 * Parses a themeConfigs XML file into a map from model name to theme data. Each model tag is
 * resolved into a ThemeItem whose name becomes the current key, and the tags after it are filed
 * under that key until another model changes it. Plain models store the item itself; weather,
 * menu, widgetskin and similar keys hold name-to-item maps, iconbg_list holds a list, and sounds
 * or 3DSounds hold an ItemGroup. The resolver must be set before parsing, since without it every
 * resolved item is null.
 */
package com.elbelix.scene.core.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ThemeConfigParser extends XmlConfigParser<HashMap<String, Object>> {

	private DrawableResolver<ThemeItem> mResolver;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean beginRoot(XmlPullParser xpp, String rootTag) {
		if (!"themeConfigs".equals(rootTag)) {
			return false;
		}
		result = new HashMap<String, Object>();
		return true;
	}

	private String namespace;

	/**
	 * Name of the last model that resolved to an item; it routes every later child tag and keeps
	 * its value when a model resolves to null.
	 */
	private String key;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStartTag(XmlPullParser xpp, String tag) {
		if ("model".equals(tag)) {
			// The namespace is taken once, from the first attribute of the first model tag, and
			// reused for all later lookups.
			if (namespace == null)
				namespace = xpp.getAttributeNamespace(0);
			ThemeItem item = null;
			if (mResolver != null) {
				item = mResolver.resolve(xpp, "config_drawable",
						namespace);
			}
			if (item != null) {
				key = item.name;
				// Grouped keys are not stored as an item here, because their child tags fill a
				// collection under the same key.
				if (key != null 
						&& !"weather".equals(key)
						&& !"menu".equals(key) 
						&& !"pageindicator".equals(key)
						&& !"alert_widget_weather".equals(key)
						&& !"shortcutbar".equals(key)
						&& !"search".equals(key)
						&& !key.startsWith("widgetskin")
						&& !"iconbg_list".equals(key)
						&& !"sounds".equals(key)
						&& !"3DSounds".equals(key)
						&& !"3d_model".equals(key)
						&& !"live_images".equals(key))
					result.put(key, item);
				if (key != null 
						&& "sounds".equals(key)
						|| "3DSounds".equals(key)) {
					// For sound keys an empty ItemGroup is created up front, with its category
					// taken from the model's resource when the model is a ResourceItem.
					Object resInfos = result.get(key);
					if (resInfos == null) {
						resInfos = new ItemGroup();
						((ItemGroup) resInfos).setPackageName(key);
						if (item instanceof ResourceItem) {
							((ItemGroup) resInfos)
									.setCategory(((ResourceItem) item).resource);
						}
						result.put(key, resInfos);
					}
				}

			}

		} else if (("weather".equals(key)
				|| "menu".equals(key) 
				|| "pageindicator".equals(key)
				|| "shortcutbar".equals(key)
				|| "alert_widget_weather".equals(key)
				|| "search".equals(key) 
				|| (key != null && key.startsWith("widgetskin")) 
				|| "live_images".equals(key))
				&& ("icon".equals(tag) || "skinattr".equals(tag))) {
			ThemeItem item = null;
			if (mResolver != null) {
				// Only icon tags are resolved as drawables; skinattr tags pass a null resource
				// type.
				item = mResolver.resolve(xpp,
						"icon".equals(tag) ? "config_drawable" : null,
						namespace);
			}
			HashMap<String, ThemeItem> resInfos = (HashMap<String, ThemeItem>) result
					.get(key);
			if (resInfos == null) {
				resInfos = new HashMap<String, ThemeItem>();
				result.put(key, resInfos);
			}
			if (item != null)
				resInfos.put(item.name, item);
		} else if ("iconbg_list".equals(key) && "icon".equals(tag)) {
			ThemeItem item = null;
			if (mResolver != null) {
				item = mResolver.resolve(xpp, "config_drawable",
						namespace);
			}
			List<ThemeItem> resInfos = (List<ThemeItem>) result
					.get("iconbg_list");
			if (resInfos == null) {
				resInfos = new ArrayList<ThemeItem>();
				result.put("iconbg_list", resInfos);
			}
			// Items are appended in document order, so list positions follow the order of the icon
			// tags.
			resInfos.add(item);
		} else if (("sounds".equals(key) || "3DSounds".equals(key))
				&& "audio".equals(tag)) {
			ThemeItem item = null;
			if (mResolver != null) {
				item = mResolver.resolve(xpp, "config_audio",
						namespace);
			}
			ItemGroup resInfos = (ItemGroup) result.get(key);
			if (resInfos == null) {
				resInfos = new ItemGroup();
				resInfos.setPackageName(key);
				if (item instanceof ResourceItem) {
					resInfos.setCategory(((ResourceItem) item).resource);
				}
				result.put(key, resInfos);
			}
			// Audio items become ItemEntry rows of name, raw reference and file path; items of any
			// other type are not added.
			if (item instanceof ResourceItem) {
				ItemEntry itemEntry = new ItemEntry(item.name,
						((ResourceItem) item).resource,
						((ResourceItem) item).getResourcePath());
				resInfos.getEntries().add(itemEntry);
			} else if (item instanceof DrawableItem) {
				ItemEntry itemEntry = new ItemEntry(item.name,
						((DrawableItem) item).drawable,
						((DrawableItem) item).getDrawablePath());
				resInfos.getEntries().add(itemEntry);
			}
		}  else if ("3d_model".equals(key)) {
			ThemeItem item = null;
			if (mResolver != null) {
				item = mResolver.resolve(xpp, "config_drawable",
						namespace);
			}
			HashMap<String, ThemeItem> resInfos = (HashMap<String, ThemeItem>) result
					.get(key);
			if (resInfos == null) {
				resInfos = new HashMap<String, ThemeItem>();
				result.put("3d_model", resInfos);
			}
			if (item != null)
				resInfos.put(item.name, item);
		} else {
			ThemeItem item = null;
			if (mResolver != null) {
				item = mResolver.resolve(xpp, "config_drawable",
						namespace);
			}
			Object resInfos = result.get(key);
			// A key that already holds a plain ThemeItem from its model tag gets a new map here,
			// so the first child tag turns a simple model into a named collection.
			if (!(resInfos instanceof HashMap) || resInfos == null) {
				resInfos = new HashMap<String, ThemeItem>();
				result.put(key, resInfos);
			}
			if (item != null)
				((HashMap<String, ThemeItem>) resInfos).put(item.name, item);
		}
	}

	public HashMap<String, Object> parseConfigs(String xmlFile) {
		// Calls the base parser directly; the parseFile override delegates here, so going through
		// super avoids re-entering the override.
		return super.parseFile(xmlFile);
	}

	/**
	 * Sets the resolver that extracts resource information from XML tags.
	 */
	public void setResolver(DrawableResolver<ThemeItem> resolver) {
		mResolver = resolver;
	}

	@Override
	public HashMap<String, Object> parseFile(String xmlFile) {
		return parseConfigs(xmlFile);
	}
}
