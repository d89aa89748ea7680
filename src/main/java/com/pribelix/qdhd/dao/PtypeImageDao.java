/*
 * Tracks product image attachments in table_ptype_image, with download and upload flags, byte
 * counts and an isDeleted flag. Unlike the media DAO, it never creates its table, so the table
 * must already exist. Rows are added in a batch or one at a time, using either INSERT or REPLACE.
 * The count and list methods select rows by their flags, and the set and update methods change a
 * single row identified by attachment_id, FileUid and ptypeid.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.config.ActionContextEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;
import com.pribelix.qdhd.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PtypeImageDao {
	private SqlExecutor db = null;

	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat( "yyyy-MM" );
	private String baseCondition = " 1 = 1 ";
	private ActionContextEntity actionContext;
	public PtypeImageDao( MyApplication app ) {
		db = app.getDbFactory().getDbcommon();
		actionContext = app.getStaticUserInfo().getActionContextEntity();
	}
	
	/**
	 * 删除 一条 商品图片 记录
	 */
	public boolean deletePtypeImgData( PtypeImageEntity ptypeImageEntity ) {
		
		// All three keys must match, so only that one image row of the product is removed.
		String USER_GROUP_LOCATION_HIS = " delete  from  table_ptype_image  where attachment_id = ?"+
		"  AND FileUid = ?  AND ptypeid = ?  ";
		
		return db.execSql( USER_GROUP_LOCATION_HIS, ptypeImageEntity.getAttachment_id(), ptypeImageEntity.getFileUid(), ptypeImageEntity.getPtypeid() );
	}
	
	
	
	
	/**
	 * 得到需要下载 的 文件数量
	 */
	public int getFileNeedDownloadCount( int fileType ) {
		// Counts rows that are neither downloaded nor deleted by fetching them all and returning
		// the row count; the fileType argument does not enter the query.
		String U_FILEGRID= "select  * from table_ptype_image where   isDownload = 0 AND isDeleted = 0 "; 
		QueryResult result = db.querySql( U_FILEGRID );
		if( result != null && result.getRows() > 0 ){
			String[][] vals = result.getData();
			if( vals != null ){
				return vals.length;
			}
		}
		return 0;
	}
	
	
	/**
	 * 得到 已经下载 的 文件数量
	 */
	public int getFileUploadCount() {
		// count(*) returns one cell, which is parsed with Integer.valueOf; deleted rows are
		// excluded.
		String U_FILEGRID= "select count(*) from table_ptype_image where isDownload = 1  AND isDeleted = 0 ";
		QueryResult result = db.querySql( U_FILEGRID );
		if( result != null && result.getRows() > 0 ){
			return Integer.valueOf(  result.getData()[0][0] );
		}
		return 0;
	}
	
	
	
	/**
	 * 批量 添加  PtypeImageEntity 信息
	 * @param addPType 添加类型 1 为 replace into，其他 为 insert into
	 */
	public boolean insertPtypeImageEntityList( ArrayList<PtypeImageEntity> ptypeImageEntities , int addPType ) {
		// In SQLite, REPLACE INTO deletes any existing row that conflicts on a unique key of the
		// table before inserting; plain INSERT fails on such a conflict.
		String prefix = " INSERT  INTO ";
		if( addPType == 1 ){
			prefix = " REPLACE INTO ";
		}
		// {0} to {12} follow the argument order below. Text columns are quoted and escaped, while
		// the size and flag columns {6}, {7}, {8}, {10}, {11} and {12} are inserted bare.
		String sqlTemplate = 
				prefix+ " table_ptype_image("
				+"attachment_id,"
				+"ptypeid ,"
				+"fileUid , "
				+"fileName , "
				+"filePath ,"														// FilePath
				+" filePathInServer  ,"//FilePathInServer
				+" fileSize ,"//FileSize
				+ "uploadSize, "//UploadSize
				+"downloadSize,"
				+"createdOn, "//CreatedOn
				+"isUpload,isDownload,isDeleted "
				+ ")VALUES(" +
				"'{0}','{1}','{2}','{3}','{4}','{5}',{6},{7}," +
				"{8},'{9}',{10}" +
				",{11},{12}" +
				")";
		
		// All rows go in one transaction with no prior delete. A failed row rolls back the whole
		// batch, a null list throws into the catch and returns false, and an empty list commits
		// nothing.
		db.beginTransaction();
		try {
			for ( int i = 0; i < ptypeImageEntities.size(); i++ ) {
				PtypeImageEntity pie = ptypeImageEntities.get( i );
				String sql = StringUtil.format(sqlTemplate,
						escapeLiteral( pie.getAttachment_id() ),
						escapeLiteral( pie.getPtypeid() ),
						escapeLiteral( pie.getFileUid() ),
						escapeLiteral( pie.getFileName() ),
						escapeLiteral( pie.getFilePath() ),
						escapeLiteral( pie.getFilePathInServer() ),
						pie.getFileSize(),
						pie.getUploadSize(),
						
						pie.getDownloadSize(),
						escapeLiteral( pie.getCreatedOn() ),
						pie.getIsUpload(),
						pie.getIsDownload(),
						pie.getIsDeleted() 
						);
				Boolean flag = db.execSqlInTransaction(sql);
				if ( !flag ) {
					db.rollbackTransaction();
					return false;
				}
			}
			db.commitTransaction();
			return true;
		} catch ( Exception e ) {
			e.printStackTrace();
			db.rollbackTransaction();
			return false;
		}
	}
	
	/**
	 * Same quote doubling as the media DAO: a ' becomes '' inside the literal, and null stays
	 * null.
	 */
	private static String escapeLiteral( Object value ) {
		return value == null ? null : String.valueOf( value ).replace( "'", "''" );
	}
	
	/**
	 * 判断 文件 是否 已经 下载
	 */
	public boolean isHasFileDownload( String attachment_id ) {
		// Only the first row with this attachment_id is checked; no row, or a value other than 1,
		// gives false.
		String sql = "select isDownload from table_ptype_image where attachment_id = ?";
		QueryResult result = db.querySql( sql, attachment_id );
		if( result != null && result.getRows() > 0 ){
			String[][] vals = result.getData();
			int isDownload = Integer.valueOf( vals[0][0] );
			if( isDownload == 1 ){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 判断 文件 是否 已经上传
	 */
	public boolean isHasFileUpload( String fileid ) {
		// Looks the row up by fileUid rather than attachment_id, and only the first match counts.
		String sql = "select isUpload from table_ptype_image where fileUid = ?";
		QueryResult result = db.querySql( sql, fileid );
		if( result != null && result.getRows() > 0 ){
			String[][] vals = result.getData();
			int isUpload = Integer.valueOf( vals[0][0] );
			if( isUpload == 1 ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 批量 查询  PtypeImageEntity 信息
	 * @param ptypeid 商品 ID
	 */
	public ArrayList<PtypeImageEntity> selectPtypeImageEntityList( String ptypeid ) {
		
		ArrayList<PtypeImageEntity> ptypeImageEntities = new ArrayList<PtypeImageEntity>();
		String sqlTemplate = " select  * from table_ptype_image where  ptypeid = ?  ";
		QueryResult result = db.querySql( sqlTemplate, ptypeid );
		if( result != null && result.getRows() > 0 ){
			String[][] vals = result.getData();
			String[] colsName = result.getColsName();
			for ( int i = 0; i < result.getRows(); i++ ) {
				if( colsName != null && vals != null && vals.length > 0 ){
					PtypeImageEntity e = new PtypeImageEntity();
					DbRowBinder.SQL2VB( colsName, vals[i], e );
					ptypeImageEntities.add( e ) ;
				}
			}
			return ptypeImageEntities ;
		}
		return ptypeImageEntities;
	}
	
	/**
	 * 查询 需要下载 的 PtypeImageEntity 信息
	 */
	public ArrayList<PtypeImageEntity> selectPtypeImageEntityList_needDownload(  ) {
		
		ArrayList<PtypeImageEntity> ptypeImageEntities = new ArrayList<PtypeImageEntity>();
		// Also requires isUpload = 0, so this list can be shorter than getFileNeedDownloadCount,
		// which ignores isUpload.
		String sqlTemplate = " select  * from table_ptype_image where  isDeleted = 0 AND isDownload = 0  AND isUpload = 0 ";
		QueryResult result = db.querySql( sqlTemplate );
		if( result != null && result.getRows() > 0 ){
			String[][] vals = result.getData();
			String[] colsName = result.getColsName();
			for ( int i = 0; i < result.getRows(); i++ ) {
				if( colsName != null && vals != null && vals.length > 0 ){
					PtypeImageEntity e = new PtypeImageEntity();
					DbRowBinder.SQL2VB( colsName, vals[i], e );
					ptypeImageEntities.add( e ) ;
				}
			}
			return ptypeImageEntities ;
		}
		return ptypeImageEntities;
	}
	
	
	/**
	 * 设置 图像 已经下载
	 */
	public  boolean  setPtypeImageEntity_download( PtypeImageEntity ptypeImageEntity ) {
		// Sets only the download flag; downloadSize is left as it is and is updated separately by
		// updateDownSize.
		String sqlTemplate = " UPDATE table_ptype_image SET isDownload = 1 "
						+" WHERE   attachment_id = ? " 
						+" AND FileUid = ? "
						+" AND ptypeid = ? " ;
		return db.execSql( sqlTemplate, ptypeImageEntity.getAttachment_id(), ptypeImageEntity.getFileUid(), ptypeImageEntity.getPtypeid() );
	}
	
	/**
	 * 设置 图像 已经上传
	 */
	public  boolean  setPtypeImageEntity_upload( PtypeImageEntity ptypeImageEntity ) {
		String sqlTemplate = " UPDATE table_ptype_image SET isUpload = 1 "
						+" WHERE   attachment_id = ? " 
						+" AND FileUid = ? "
						+" AND ptypeid = ? " ;
		return db.execSql( sqlTemplate, ptypeImageEntity.getAttachment_id(), ptypeImageEntity.getFileUid(), ptypeImageEntity.getPtypeid() );
	}
	
	
	/**
	 * 更新 下载进度*/
	public boolean updateDownSize( PtypeImageEntity ptypeImageEntity , int downloadSize ) {
		// Matches on FileUid and ptypeid only, so every attachment row sharing that pair gets the
		// same downloadSize.
		String sqlTemplate = " update table_ptype_image set downloadSize = ? where FileUid = ? and ptypeid = ? " ;
		return db.execSql( sqlTemplate , downloadSize , ptypeImageEntity.getFileUid() , ptypeImageEntity.getPtypeid() );
	}
	

	/**
	 * 更新 PtypeImageEntity 的信息*/
	public boolean updatePtypeImageEntity( PtypeImageEntity ptypeImageEntity , int addPType  ) {
		// Does the same as insertPtypeImageEntityList for one entity, but binds the values as
		// parameters and runs without a transaction.
		String prefix = " INSERT  INTO ";
		if( addPType == 1 ){
			prefix = " REPLACE INTO ";
		}
		String sqlTemplate = 
				prefix+ " table_ptype_image("
				+"attachment_id,"
				+"ptypeid ,"
				+"fileUid , "
				+"fileName , "
				+"filePath ,"														// FilePath
				+" filePathInServer  ,"//FilePathInServer
				+" fileSize ,"//FileSize
				+ "uploadSize, "//UploadSize
				+"downloadSize,"
				+"createdOn, "//CreatedOn
				+"isUpload,isDownload,isDeleted "
				+ ")VALUES(" +
				"?,?,?,?,?,?,?,?," +
				"?,?,?" +
				",?,?" +
				")";
		return db.execSql( sqlTemplate,
						ptypeImageEntity.getAttachment_id(),
						ptypeImageEntity.getPtypeid(),
						ptypeImageEntity.getFileUid(),
						ptypeImageEntity.getFileName(),
						ptypeImageEntity.getFilePath(),
						ptypeImageEntity.getFilePathInServer(),
						ptypeImageEntity.getFileSize(),
						ptypeImageEntity.getUploadSize(),
						
						ptypeImageEntity.getDownloadSize(),
						ptypeImageEntity.getCreatedOn(),
						ptypeImageEntity.getIsUpload(),
						ptypeImageEntity.getIsDownload(),
						ptypeImageEntity.getIsDeleted() 
						);
	}
}
