/*
 * Keeps one location row per Btype id in BtypeLocation, holding longitude, latitude, a NeedUpdate
 * flag and an IsUpload flag. Only isNeedUpdateLoction creates the table, so on a fresh database it
 * must run before the other methods. insertBtypeLocation looks up the id and then either updates
 * or inserts, and UpdateIsUpLoad later sets the upload flag.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.BtypeLocationEntity;
import com.pribelix.qdhd.util.StringUtil;

public class BtypeLocationDao {
	private SqlExecutor dbCommon = null;

	public BtypeLocationDao(SqlExecutor sqlExector) {
		this.dbCommon = sqlExector;
	}

	public BtypeLocationDao(MyApplication myApplication) {
		dbCommon = myApplication.getDbFactory().getDbcommon();
	}

	/**
	 * Sets IsUpload for one id. The escaped id fills {0} and the flag fills {1}.
	 */
	public boolean UpdateIsUpLoad(String Btypeid, int isupload) {
		String sql = StringUtil.format(
				"UPDATE BtypeLocation SET IsUpload={1} WHERE BtypeID='{0}'",
				escapeSql(Btypeid), isupload + "");
		return dbCommon.execSql(sql);
	}

	public boolean insertBtypeLocation(BtypeLocationEntity vb) {
		// 判断是否存在
		String sql = "SELECT BtypeID,Lng,Lat,NeedUpdate from BtypeLocation WHERE BtypeID=?";
		QueryResult queryResult = dbCommon.querySql(sql, vb.getBtypeID());
		if (queryResult != null && queryResult.getRows() > 0) {
			// For an existing row, the coordinates are overwritten and both NeedUpdate and
			// IsUpload are reset to 0.
			sql = "UPDATE BtypeLocation SET Lng={1},Lat={2},NeedUpdate=0,IsUpload=0 WHERE BtypeID='{0}'";
			sql = StringUtil.format(sql, escapeSql(vb.getBtypeID()), vb.getLng(),
					vb.getLat());
			return dbCommon.execSql(sql);
		} else {// 不存在则插入
			sql = "INSERT INTO BtypeLocation "
					+ "(BtypeID, Lng, Lat, NeedUpdate,ModifiedOn,IsUpload) "
					+ "VALUES ('{0}',{1}, {2}, {3},{4},{5})";
			sql = StringUtil.format(sql, escapeSql(vb.getBtypeID()), vb.getLng(),
					vb.getLat(), "0", "DATETIME('now','localtime')", "0");
			return dbCommon.execSql(sql);
		}
	}

	/**
	 * Doubles single quotes for ids placed inside '...' literals; null is returned unchanged.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns true when no row exists for the id or its NeedUpdate is "1", and false otherwise. It
	 * creates the table first when it is absent.
	 */
	public boolean isNeedUpdateLoction(String btypeid) {

		String sql1 = "CREATE TABLE IF NOT EXISTS BtypeLocation ( "
				+ "BtypeID              varchar(25)  PRIMARY KEY         not null, "
				+ "Lng          numeric(22,10)              null, "
				+ "Lat          numeric(22,10)              null, "
				+ "NeedUpdate           int                  null, "
				+ "ModifiedOn           datetime             null, "
				+ "IsUpload             int                  default 0)";
		dbCommon.execSql(sql1);

		String sql = "SELECT BtypeID,Lng,Lat,NeedUpdate from BtypeLocation WHERE BtypeID=?";

		QueryResult queryResult = dbCommon.querySql(sql, btypeid);
		if (queryResult != null && queryResult.getRows() > 0) {
			String[][] result = queryResult.getData();
			// Index 3 is NeedUpdate, following the column order of the SELECT.
			if (result[0][3].equals("1")) {
				// 需要更新位置
				return true;
			}
			return false;
		} else {
			return true;
		}

	}
}
