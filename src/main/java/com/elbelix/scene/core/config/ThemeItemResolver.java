package com.elbelix.scene.core.config;

import org.xmlpull.v1.XmlPullParser;

/**
 * The config parsers' resolver: makes the item of a tag from its attributes, a ResourceItem
 * (name, resource, path) for an audio entry (config_audio), a DrawableItem (name, drawable) otherwise.
 */
public class ThemeItemResolver implements DrawableResolver<ThemeItem> {

	@Override
	public ThemeItem resolve(XmlPullParser parser, String resource, String namespace) {
		ThemeItem item;
		// Only the config_audio resource makes audio items; every other resource makes drawable
		// items.
		if ("config_audio".equals(resource)) {
			ResourceItem audio = new ResourceItem();
			audio.resource = parser.getAttributeValue(namespace, "resource");
			audio.path = parser.getAttributeValue(namespace, "path");
			item = audio;
		} else {
			DrawableItem drawable = new DrawableItem();
			drawable.drawable = parser.getAttributeValue(namespace, "drawable");
			item = drawable;
		}
		// The name is read for both kinds. Like every attribute here, an absent name comes back
		// null.
		item.name = parser.getAttributeValue(namespace, "name");
		return item;
	}
}
