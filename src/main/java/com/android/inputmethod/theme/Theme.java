package com.android.inputmethod.theme;

import android.content.Context;
import android.util.Xml;

import com.android.inputmethod.keyboard.glEffect.KeyboardGlEffect;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A keyboard theme read from its description: its layers in five groups (background, the 3-D theme
 * scene, keyboard, overlay, foreground), whether it is an effect theme, and the GL effect built from
 * them. The description is
 * {@code <theme effect="false"><background><layer type="1" src="background.png"/></background>…</theme>},
 * each group element holding the layers of that group.
 */
public class Theme {

	/** A group of the theme's layers; a group the description has not is null. */
	public static class LayerGroup {
		public final LayerSet layers = new LayerSet();
	}

	public static class LayerSet {
		public final List<Layer> lists = new ArrayList<Layer>();
	}

	private final ThemeResources resources;
	private final HashMap<String, LayerGroup> groups = new HashMap<String, LayerGroup>();
	private boolean effectEnabled;
	private final KeyboardGlEffect glEffect;

	public Theme(Context context, ThemeResources resources, InputStream description)
			throws XmlPullParserException, IOException {
		this.resources = resources;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(description, "UTF-8");
		LayerGroup group = null;
		// A flat pull over the whole document: an element's depth, not its name, decides its role.
		for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getDepth() == 1) {
				// Depth 1 is the root. A missing effect attribute, or any value but "true" in any
				// case, means false.
				effectEnabled = Boolean.parseBoolean(parser.getAttributeValue(null, "effect"));
			} else if (parser.getDepth() == 2) {
				// Every depth-2 element opens a group under its own name. A repeated name replaces
				// the earlier group, and only the five getters' names are ever read.
				group = new LayerGroup();
				groups.put(parser.getName(), group);
			} else if ("layer".equals(parser.getName())) {
				group.layers.lists.add(new Layer(Integer.parseInt(parser.getAttributeValue(null, "type")),
						parser.getAttributeValue(null, "src")));
			}
		}
		// Built only after every layer is parsed, so the effect is handed a fully read theme.
		glEffect = new KeyboardGlEffect(context, this);
	}

	public ThemeResources getResources() {
		return resources;
	}

	public boolean isEffectEnabled() {
		return effectEnabled;
	}

	public LayerGroup getBackgroundLayers() {
		return groups.get("background");
	}

	public LayerGroup getThemeLayers() {
		return groups.get("theme");
	}

	public LayerGroup getKeyboardLayers() {
		return groups.get("keyboard");
	}

	public LayerGroup getOverlayLayers() {
		return groups.get("overlay");
	}

	public LayerGroup getForegroundLayers() {
		return groups.get("foreground");
	}

	public KeyboardGlEffect getGlEffect() {
		return glEffect;
	}
}
