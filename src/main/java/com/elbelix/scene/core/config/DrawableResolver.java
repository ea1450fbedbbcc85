package com.elbelix.scene.core.config;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@link XmlPullParser} Resource resolver interface for extract resource
 * information in XML config tags
 */
interface DrawableResolver<T> {

	/**
	 * Extracts an item from the current tag of the {@link XmlPullParser}.
	 */
	public T resolve(XmlPullParser parser, String resource, String namespace);
}
