/*
 * Maps a config file number to its file name. GLOBAL_SETTINGS (0) is the only entry, and any other
 * number throws ArrayIndexOutOfBoundsException.
 */
package com.pribelix.qdhd.config;

/**
 * 配置文件名: 编号 0 为全局设置文件(res/raw/dc_ppc_config 为其默认内容).
 */
public class ConfigFileNames {
	public static final int GLOBAL_SETTINGS = 0;

	private static final String[] FILE_NAMES = { "DC.PPC.config.xml" };

	public static String getFileName(int fileId) {
		return FILE_NAMES[fileId];
	}
}
