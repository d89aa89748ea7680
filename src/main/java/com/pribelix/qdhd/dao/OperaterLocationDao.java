/*
 * Logs operator positions in the OperaterLocation table, creating it on the first insert. Each row
 * starts with IsUpload 0, and UpdateIsUpLoad later sets that flag by CoordinateUid.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.OperaterLocationEntity;
import com.pribelix.qdhd.util.StringUtil;

public class OperaterLocationDao {
	private SqlExecutor db = null;
	public OperaterLocationDao( MyApplication app ) {
		db = app.getDbFactory().getDbcommon();
	}
	
	/**
	 * 修改 是否同步参数*/
	public boolean UpdateIsUpLoad( String coordinateUid ,
									int isUpLoad ) {
		String sqlStr = "UPDATE OperaterLocation SET IsUpload=? WHERE CoordinateUid=?";
		// Every row with this CoordinateUid is updated, because the column is not declared unique.
		return db.execSql( sqlStr , isUpLoad + "" , coordinateUid );
	}
	
	/**
	 * 创建 一条 位置上传记录
	 */
	public boolean insertOperaterLocation( OperaterLocationEntity operaterLocationEntity ) {
		// No key is declared, so inserting the same CoordinateUid twice stores two rows.
		String ctable = "CREATE TABLE IF NOT EXISTS OperaterLocation ("
						+" CoordinateUid varchar(36) not null,"
						+" OperaterID\t\t varchar(25)  not null,"
						+" CreatedOn \t datetime   not null,"
						+" Lng \t\tdouble default 0 ,"
						+" Lat   \t\tdouble default 0,"
						+" IsUpload int default 0 "
				+")";
		db.execSql( ctable );
		
		// CreatedOn is filled by the database's local time rather than taken from the entity;
		// IsUpload falls back to its default of 0.
		String sqlStr = "INSERT INTO OperaterLocation (" +
				"CoordinateUid, OperaterID, Lng, Lat, CreatedOn" +
				")"
				+" VALUES ("
				+"?, ?, ?, ?, " +
				"DATETIME('now','localtime')" +  // 创建时间
						")";
		return db.execSql( sqlStr, operaterLocationEntity.getCoordinateUid() , operaterLocationEntity.getOperaterID() , operaterLocationEntity.getLng() , operaterLocationEntity.getLat()
								   ) ;
	}
}
