package com.elbelix.scene.core.config;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * XML helpers of the config parsers.
 */
public class ThemeXmlHelper {

	/** Moves the parser to the root element and returns its tag, or null for an empty document. */
	public static String readRootTag(XmlPullParser parser) throws XmlPullParserException, IOException {
		int type = parser.getEventType();
		// Skips every event before the first start tag. A parser already on a start tag stays
		// where it is.
		while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
			type = parser.next();
		}
		return type == XmlPullParser.START_TAG ? parser.getName() : null;
	}
}
