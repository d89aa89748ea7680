/*
 * Keeps the visit records (check-ins) made against a btype in the MobileCheckIn table.
 * insertMobileCheckIn may first store the check-in coordinates through BtypeLocationDao, then
 * creates the table if needed and adds a row with State 1 and the current local time.
 * getCurrentMobileCheckIn returns the newest State 1 row together with its btype name.
 * completeCheckIn closes a visit with State 2, and UpdateIsUpLoad or isUploadCheckData set and
 * read the upload flag.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.BtypeLocationEntity;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.util.StringUtil;

public class MobileCheckInDao {
	private SqlExecutor db = null;
	public MobileCheckInDao( MyApplication app ) {
		db = app.getDbFactory().getDbcommon();
	}
	
	/**
	 * 修改 是否同步参数*/
	public boolean UpdateIsUpLoad( String checkInID,
									int isUpLoad ) {
		String sqlStr = "UPDATE MobileCheckIn SET IsUpload=? WHERE CheckInID=?";
		// The int is turned into a string so that both arguments are bound as strings.
		return db.execSql( sqlStr , isUpLoad + "" , checkInID );
	}
	
	/**
	 * 完成 用户 签到操作，完成 退出操作
	 */
	public boolean completeCheckIn( MobileCheckInEntity mobileCheckInEntity ) {
		// The checkout time comes from SQLite's DATETIME('now','localtime') at the moment the
		// update runs, not from the entity.
		String sqlStr = "UPDATE MobileCheckIn SET CheckOut_DateTime=DATETIME('now','localtime')" ;
		sqlStr += ",CheckOut_Lng=?" ;
		sqlStr += ",CheckOut_Lat=?" ;
		// State 2 closes the visit, and IsUpload is reset to 0 so the changed row counts as not
		// uploaded again.
		sqlStr += ",State="+2 +",IsUpload=0" ;
		sqlStr += "  WHERE CheckInID=?" ;
		return db.execSql( sqlStr, mobileCheckInEntity.getCheckIn_Lng(), mobileCheckInEntity.getCheckIn_Lat(), mobileCheckInEntity.getCheckInID() );
	}
	
	/**
	 * 得到 签到 往来单位 的 名称
	 */
	public String getCheckOpterateName( String checkInID ) {
		// The btype name is found through a subquery on the check-in's BtypeID; if no match
		// exists, an empty string is returned.
		String sql = "Select b.bfullname  FROM btype b  WHERE BtypeID IN( SELECT  BtypeID FROM MobileCheckIn WHERE  checkInID =  ? )";
		sql = StringUtil.format( sql, checkInID +"" );
		QueryResult result = db.querySql( sql, checkInID );
		if( result != null && result.getRows() > 0 ){
			String[][] vals = result.getData();
			return vals[0][0];
		}
		return "";
	}
	
	/**
	 * 得到 当前签到 数据
	 */
	public MobileCheckInEntity getCurrentMobileCheckIn() {
		// The inner join drops check-ins whose BtypeID has no btype row. LIMIT 1 with the DESC
		// sort returns only the newest open visit.
		String sqlStr = "Select m.*,b.bfullname  FROM MobileCheckIn m JOIN btype b ON b.btypeid = m.BtypeID  WHERE State=1 ORDER BY CheckIn_DateTime DESC LIMIT 1 ";
		QueryResult result = db.querySql( sqlStr );
		if( result != null && result.getRows() > 0 ){
			String[] colsName = result.getColsName();
			String[][] vals = result.getData();
			// An entity is returned even when the data array is empty, with its fields left at
			// their defaults; null means that no row matched.
			MobileCheckInEntity e = new MobileCheckInEntity();
			if( colsName != null && vals != null && vals.length > 0 ){
				DbRowBinder.SQL2VB( colsName, vals[0], e );
			}
			return e;
		}
		return null;
	}
	
	/**
	 * 创建 一条 签到信息
	 */
	public boolean insertMobileCheckIn( MobileCheckInEntity mobileCheckInEntity ) {
		
		// Built on the same executor, so the location write uses this class's database. The
		// location is written before the check-in row, and its result does not affect this
		// method's return value.
		BtypeLocationDao btypeLocationDao = new BtypeLocationDao( db );
		//如果 需要更新 地点
		boolean isNeedUpd = btypeLocationDao.isNeedUpdateLoction( mobileCheckInEntity.getBtypeID() );
		if( isNeedUpd ){
			BtypeLocationEntity bl = new BtypeLocationEntity();
			bl.setBtypeID( mobileCheckInEntity.getBtypeID() );
			bl.setLng( mobileCheckInEntity.getCheckIn_Lng() );
			bl.setLat( mobileCheckInEntity.getCheckIn_Lat() );
			btypeLocationDao.insertBtypeLocation( bl );
		} 
		
		// CheckInID is the primary key, so a second insert with the same ID is rejected by the
		// database.
		String ctable = "CREATE TABLE IF NOT EXISTS MobileCheckIn ( "
						+"CheckInID\t\t\tvarchar(36)  PRIMARY KEY  not null,"
						+" BtypeID             varchar(25)   not null,"
						+" IsClient            int           default 0 ,"
						+" OperaterID\t\t    varchar(25)   not null,"
						+" CheckIn_Lng         numeric(22,10) default 0,"
						+" CheckIn_Lat         numeric(22,10) default 0,"
						+" CheckIn_DateTime   datetime  null ,"
						+" AddressDesc         varchar(100)  null ,"
						+" UpdateBLocation\t\tint default 0 ," // 是否需要 更新 地址信息
						+" IsUpload            int default 0 ,"
						+" CheckOut_Lng        numeric(22,10) default 0 ,"
						+" CheckOut_Lat        numeric(22,10) default 0 ,"
						+" CheckOut_DateTime  datetime null,"
						+" State\t\t\t   int \t\tdefault 0" +
						")";
		db.execSql( ctable );
		// Times come from the database's local clock. State is fixed at 1, and IsUpload,
		// UpdateBLocation and the checkout columns take their defaults.
		String sqlStr = "INSERT INTO MobileCheckIn ( "
						+"CheckInID, BtypeID, IsClient, "
						+"OperaterID, CheckIn_Lng, CheckIn_Lat, "
						+"CheckIn_DateTime, AddressDesc, State"
						+")"
						+" VALUES ( "
						+"?, ?, ?, "
						+"?, ?, ?, "
						+"DATETIME('now','localtime'), ?, "
						+ "1" +  // 状态
						")";
		return db.execSql( sqlStr, mobileCheckInEntity.getCheckInID() , mobileCheckInEntity.getBtypeID() , mobileCheckInEntity.getIsClient() + "" , mobileCheckInEntity.getOperaterID() ,
											mobileCheckInEntity.getCheckIn_Lng() , mobileCheckInEntity.getCheckIn_Lat() , mobileCheckInEntity.getAddressDesc()
								   ) ;
	}
	
	/**
	 * 判断 是否 已经 上传 数据
	 */
	public boolean isUploadCheckData( MediaDataEntity mediaInputEntity ) {
		// A missing row or an IsUpload value below 1 gives false; only a value of 1 or more gives
		// true.
		String sql = " SELECT  IsUpload FROM MobileCheckIn WHERE CheckInID = ?  ";
		String sql2 = " SELECT  * FROM MobileCheckIn WHERE CheckInID = ?  ";
		QueryResult result = db.querySql( sql, mediaInputEntity.getCheckInID() );
		QueryResult result2 = db.querySql( sql2, mediaInputEntity.getCheckInID() );
		if( result != null && result.getRows() > 0 ){
			String[][] vals = result.getData();
			int isUpload = Integer.parseInt( vals[0][0] );
			if( isUpload < 1 ){
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
}
