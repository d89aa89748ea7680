/*
 * Reads the database name, version and SQL lists from an XML stream with a pull parser. The
 * database element's attributes give the name and version. The trimmed, non-empty text of each sql
 * element goes to the create or upgrade list, whichever section opened last. Both arrays are
 * always built, even after a failure, so they are never null.
 */
package com.pribelix.qdhd.android.conf;

import android.util.Xml;

import com.pribelix.qdhd.android.log.AppLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 数据库配置, 读自 res/raw/product:
 * &lt;database name="" version=""&gt;&lt;create&gt;&lt;sql/&gt;...&lt;/create&gt;&lt;upgrade&gt;&lt;sql/&gt;...&lt;/upgrade&gt;&lt;/database&gt;
 */
public class DbConfig {
	private String dbname = "";
	private int dbversion = 1;
	private String[] createSql;
	private String[] upDbSql;

	public static DbConfig load(InputStream in) {
		DbConfig cfg = new DbConfig();
		ArrayList<String> create = new ArrayList<String>();
		ArrayList<String> upgrade = new ArrayList<String>();
		// This stays null until a create or upgrade tag is seen, so sql elements before either
		// section are dropped. A closing tag does not reset it.
		ArrayList<String> current = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("database".equals(tag)) {
						cfg.dbname = parser.getAttributeValue(null, "name");
						// A missing or non-numeric version attribute throws here. The catch logs
						// it and parsing stops, so dbversion stays 1.
						cfg.dbversion = Integer.parseInt(parser.getAttributeValue(null, "version"));
					} else if ("create".equals(tag)) {
						current = create;
					} else if ("upgrade".equals(tag)) {
						current = upgrade;
					} else if ("sql".equals(tag) && current != null) {
						String sql = parser.nextText().trim();
						if (sql.length() > 0) {
							current.add(sql);
						}
					}
				}
				type = parser.next();
			}
			in.close();
		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
		}
		cfg.createSql = create.toArray(new String[create.size()]);
		cfg.upDbSql = upgrade.toArray(new String[upgrade.size()]);
		return cfg;
	}

	public String getDbname() {
		return dbname;
	}

	public int getDbversion() {
		return dbversion;
	}

	public String[] getCreateSql() {
		return createSql;
	}

	public String[] getUpDbSql() {
		return upDbSql;
	}
}
