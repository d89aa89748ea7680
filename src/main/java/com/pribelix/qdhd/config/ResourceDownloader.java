/*
 * Runs the same base-data load as BaseDataUpdater with the caller's completeData. It then copies
 * updateDate into updateTime once the superclass constructor has finished all writing.
 */
package com.pribelix.qdhd.config;

import com.pribelix.qdhd.android.conf.MyApplication;

/**
 * 商品编辑界面的"同步更新": 把下载的基础数据更新文件写入本地数据库, 与 BaseDataUpdater 相同,
 * 结果时间放在 updateTime. completeData 为 true 时按完整数据处理往来单位和仓库的权限.
 */
public class ResourceDownloader extends BaseDataUpdater {

	/**
	 * 服务器生成更新文件的时间(yyyyMMddHHmmss); 文件读不到时为 null
	 */
	public String updateTime;

	public ResourceDownloader(MyApplication app, String dataFilePath, CountListener task, String[] titles,
			boolean completeData) {
		super(app, dataFilePath, task, titles, completeData);
		updateTime = updateDate;
	}
}
