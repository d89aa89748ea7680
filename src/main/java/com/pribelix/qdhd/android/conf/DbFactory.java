/*
 * Builds one AndroidDataBase for the given application when constructed and returns that same
 * instance as a SqlExecutor on every call.
 */
package com.pribelix.qdhd.android.conf;

import com.pribelix.qdhd.android.database.AndroidDataBase;
import com.pribelix.qdhd.dao.SqlExecutor;

/**
 * 数据库工厂: 应用内共用一个 AndroidDataBase.
 */
public class DbFactory {
	private SqlExecutor dbcommon;

	public DbFactory(MyApplication app) {
		dbcommon = new AndroidDataBase(app);
	}

	public SqlExecutor getDbcommon() {
		return dbcommon;
	}
}
