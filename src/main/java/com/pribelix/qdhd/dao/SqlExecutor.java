/*
 * Database operations used by the DAO layer: opening and closing, explicit transactions, statement
 * execution with optional bind arguments, and queries returning QueryResult or an Android Cursor.
 */
package com.pribelix.qdhd.dao;

import android.content.ContentValues;
import android.database.Cursor;

public interface SqlExecutor {

	public void open();
	
	public void close();

	/*** 事物操作 **/
	public void beginTransaction();
	public void commitTransaction();
	public void rollbackTransaction();

	/*** 执行sql **/
	public boolean execSql(String sql);

	public boolean execSql(String sql,Object... bindArgs);
	
	/**
	 * 批量 执行SQL
	 * @param sql
	 * @return
	 */
	public boolean execSql(String[] sql);

	public boolean execSqlInTransaction(String sql);
	
	/**
	 * SettingsStore calls this between beginTransaction and commitTransaction or
	 * rollbackTransaction, and treats false as a failed insert that triggers the rollback.
	 */
	public boolean execSqlInTransaction(String sql,Object... bindArgs);
	
	/*** 查询sql **/
	public Cursor getDBRead(final String sql);

	public QueryResult querySql(String sql);
	
	/**
	 * 批量查询
	 * @param sqls
	 * @return
	 */
	public QueryResult[] querySql(String[] sqls);

	/**
	 * 分页查询
	 * @param sql
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public QueryResult querySqlPage(String sql,int pageNo,int pageSize);
	
	public QueryResult querySql(String sql,String ...bindArgs);
	
	public QueryResult querySqlInTransaction(String sql);

	public boolean update(String tableName, ContentValues values,
			String whereClause, String[] whereArgs);
}
