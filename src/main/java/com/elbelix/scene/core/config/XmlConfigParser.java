/*
 * Drives a pull parse of an XML file for subclasses: beginRoot checks the root tag and creates
 * result, then onStartTag runs for each start tag until the root closes, and result is returned.
 */
package com.elbelix.scene.core.config;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

public abstract class XmlConfigParser<R> {

	/**
	 * Kept after parsing and replaced by beginRoot on each accepted parse.
	 */
	public R result;

	/**
	 * Returns null when the file does not exist, the root tag is not
	 * accepted or the parse fails; otherwise returns the parsed result.
	 */
	public R parseFile(String xmlFilePath) {
		FileInputStream inputStream = null;
		try {
			File xml = new File(xmlFilePath);
			if (!xml.exists()) {
				return null;
			}
			XmlPullParser pullParser = Xml.newPullParser();
			inputStream = new FileInputStream(xml);
			pullParser.setInput(inputStream, "UTF-8");
			String rootTag = ThemeXmlHelper.readRootTag(pullParser);
			int firstDepth = pullParser.getDepth();
			if (!beginRoot(pullParser, rootTag))
				return null;
			int type = 0;
			while (true) {
				type = pullParser.next();
				// Stops at the end tag at or above the root's depth, so content after the root
				// element is not read.
				if ((type == XmlPullParser.END_TAG && pullParser.getDepth() <= firstDepth)
						|| type == XmlPullParser.END_DOCUMENT) {
					break;
				} else if (type == XmlPullParser.START_TAG) {
					onStartTag(pullParser, pullParser.getName());
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (Exception e) {
				}
		}
		return result;
	}

	public abstract void onStartTag(XmlPullParser xpp, String tag);

	public abstract boolean beginRoot(XmlPullParser xpp, String rootTag);
}
