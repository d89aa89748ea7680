/*
 * Reads and writes the global settings file held under ConfigApi.getFilepath(). init fills the
 * shared GlobalInfo from the bundled defaults and then from the saved file. writeXml saves every
 * GlobalInfo key back, and writeConfig copies a stream to a path.
 */
package com.pribelix.qdhd.config;

import android.util.Xml;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.ConfigApi;
import com.pribelix.qdhd.android.conf.GlobalInfo;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.log.AppLogger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 全局设置文件的读写. 文件在应用的 files 目录下, 名称由 ConfigFileNames 给出, 内容为
 * &lt;globalinfo&gt;&lt;项名&gt;值&lt;/项名&gt;...&lt;/globalinfo&gt;, 项名见 GlobalInfo.KEYS.
 */
public class ConfigManager {
	private static final String ROOT = "globalinfo";
	private MyApplication app;

	public ConfigManager(MyApplication app) {
		this.app = app;
	}

	private File getFile(int fileId) {
		return new File(ConfigApi.getFilepath() + File.separator
				+ ConfigFileNames.getFileName(fileId));
	}

	public boolean fileIsExist(int fileId) {
		return getFile(fileId).exists();
	}

	/**
	 * 读入设置: 先取 res/raw/dc_ppc_config 的默认值, 再取设置文件中保存的值
	 */
	public boolean init(int fileId) {
		GlobalInfo info = app.getStaticGlobalInfoInstance();
		// Defaults are loaded first, so any key missing from the saved file keeps its default.
		// They are loaded even when init then returns false because no file exists.
		readInto(info, app.getResources().openRawResource(R.raw.dc_ppc_config));
		File file = getFile(fileId);
		if (!file.exists()) {
			return false;
		}
		try {
			return readInto(info, new FileInputStream(file));
		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
			return false;
		}
	}

	private boolean readInto(GlobalInfo info, InputStream in) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			String root = null;
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					// Only direct children of a root named globalinfo are read; elements under any
					// other root are passed over.
					if (parser.getDepth() == 1) {
						root = parser.getName();
					} else if (parser.getDepth() == 2 && ROOT.equals(root)) {
						String key = parser.getName();
						// nextText reads the element's text and moves to its end tag. A child with
						// nested elements makes it throw, which ends the read with false while the
						// values already set stay in info.
						info.set(key, parser.nextText());
					}
				}
				type = parser.next();
			}
			return true;
		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
			return false;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 把当前设置写入设置文件
	 */
	public boolean writeXml(int fileId) {
		GlobalInfo info = app.getStaticGlobalInfoInstance();
		OutputStream out = null;
		try {
			// The file is overwritten from scratch. Each key of GlobalInfo.KEYS is written in
			// order, with null stored as an empty element.
			out = new FileOutputStream(getFile(fileId));
			XmlSerializer xs = Xml.newSerializer();
			xs.setOutput(out, "UTF-8");
			xs.startDocument("UTF-8", true);
			xs.startTag("", ROOT);
			for (String key : GlobalInfo.KEYS) {
				xs.startTag("", key);
				String value = info.get(key);
				xs.text(value == null ? "" : value);
				xs.endTag("", key);
			}
			xs.endTag("", ROOT);
			xs.endDocument();
			out.flush();
			return true;
		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 把资源内容原样写到 path
	 */
	public boolean writeConfig(String path, InputStream in) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			byte[] buf = new byte[4096];
			int n;
			// The source stream is also closed after copying, so callers must not reuse it.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
			return false;
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
