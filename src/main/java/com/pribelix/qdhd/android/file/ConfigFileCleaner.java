/*
 * Creates and deletes files and directories. A path not starting with "/" is resolved against the
 * app files directory, so ConfigApi must be initialised first.
 */
package com.pribelix.qdhd.android.file;

import com.pribelix.qdhd.android.conf.ConfigApi;

import java.io.File;

/**
 * 文件与目录的建立和删除. 不以分隔符开头的路径按应用的 files 目录解析.
 */
public class ConfigFileCleaner {
	public static final String PATH_SEPARATOR = "/";

	private File toFile(String path) {
		if (path.startsWith(PATH_SEPARATOR)) {
			return new File(path);
		}
		return new File(ConfigApi.getFilepath(), path);
	}

	/**
	 * 建立目录(含上级目录), 已存在时也返回 true
	 */
	public boolean creatDir(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File dir = toFile(path);
		// Returns true when the directory already exists. Returns false when the path names an
		// existing file or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 删除文件或目录(含其中内容), 删除成功返回 true
	 */
	public boolean deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return delete(toFile(path));
	}

	private boolean delete(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are deleted first because a directory must be empty before it can
					// be deleted. Their results are ignored, so a child that stays makes the final
					// delete return false.
					delete(child);
				}
			}
		}
		return file.delete();
	}
}
