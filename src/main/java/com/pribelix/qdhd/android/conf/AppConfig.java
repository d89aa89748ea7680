/*
 * Reads the product settings from an XML stream with a pull parser. The trimmed text of the
 * versions and imagepath elements becomes the matching field, and every other element is skipped.
 * A missing element leaves empty text. A parse or read failure is logged, and the values read
 * before it are still returned.
 */
package com.pribelix.qdhd.android.conf;

import android.util.Xml;

import com.pribelix.qdhd.android.log.AppLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 产品配置, 读自 res/raw/config: &lt;config&gt;&lt;versions/&gt;&lt;imagepath/&gt;&lt;/config&gt;
 */
public class AppConfig {
	private String versions = "";
	private String imagepath = "";

	public static AppConfig load(InputStream in) {
		AppConfig cfg = new AppConfig();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					if ("versions".equals(parser.getName())) {
						cfg.versions = parser.nextText().trim();
					} else if ("imagepath".equals(parser.getName())) {
						cfg.imagepath = parser.nextText().trim();
					}
				}
				type = parser.next();
			}
			in.close();
		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
		}
		return cfg;
	}

	public String getVersions() {
		return versions;
	}

	public String getImagepath() {
		return imagepath;
	}
}
