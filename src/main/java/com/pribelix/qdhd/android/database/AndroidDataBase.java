/*
 * Implements SqlExecutor on Android SQLite. The inner helper builds or upgrades the schema from
 * the statements in app.dbConfig. The outer class keeps one shared connection in sqlDatabase,
 * opening it on demand. One-shot methods open if needed, run, then close in finally, so each call
 * ends with the connection closed. Transactions follow a different order: beginTransaction opens,
 * the InTransaction methods run on that open connection without closing it, and commitTransaction
 * or rollbackTransaction ends the transaction and closes. Every method except querySqlPage is
 * synchronized on the instance, so the shared connection fields change under one lock.
 */
package com.pribelix.qdhd.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.dao.QueryResult;
import com.pribelix.qdhd.dao.SqlExecutor;

import java.io.Serializable;

public class AndroidDataBase implements SqlExecutor {

	/**
	 * Non-static, so it reads the outer dbName, dbVersion and app fields, which the outer
	 * constructor fills before any helper is built.
	 */
	public class DateBase extends SQLiteOpenHelper implements Serializable {

		public DateBase(Context Context) {
			super(Context, dbName, null, dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The create statements run in array order on first creation; a null list only logs,
			// leaving the database without tables.
			String[] dbSqls = app.dbConfig.getCreateSql();
			if (dbSqls != null) {
				for (String sql : dbSqls) {
					db.execSQL(sql);
				}
			} else {
				AppLogger.error("createSql is null");
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// needUpgrade is true when the stored version is below newVersion. The same upgrade
			// list runs whatever oldVersion is, so going from 1 to 3 and from 2 to 3 execute
			// identical statements.
			boolean flag = db.needUpgrade(newVersion);
			if (flag) {
				String[] upsqls = app.dbConfig.getUpDbSql();
				if (null != upsqls) {
					for (String sql : upsqls) {
						db.execSQL(sql);
					}
					db.setVersion(newVersion);
				} else {
					AppLogger.error("createSql is null");
				}

			}
		}
	}

	private Context context;
	private DateBase dbHelper;
	private SQLiteDatabase sqlDatabase;

	String dbName = "";
	int dbVersion;
	MyApplication app;

	public AndroidDataBase(MyApplication app) {
		this.app = app;
		this.context = app.getContext();
		dbName = app.dbConfig.getDbname();
		dbVersion = app.dbConfig.getDbversion();
	}

	@Override
	public synchronized void beginTransaction() {

		// Leaves the connection open; the InTransaction methods rely on this, and commit or
		// rollback closes it.
		if (null == sqlDatabase || !sqlDatabase.isOpen()) {
			open();
		}

		sqlDatabase.beginTransaction();

	}

	@Override
	public synchronized void close() {
		if (sqlDatabase != null && sqlDatabase.isOpen())
			sqlDatabase.close();
		if (null != dbHelper) {
			dbHelper.close();
		}
		AppLogger.debug("db is close");
	}

	@Override
	public synchronized void commitTransaction() {
		// Marking success before endTransaction makes SQLite commit; rollbackTransaction skips
		// this mark, so its endTransaction rolls back.
		sqlDatabase.setTransactionSuccessful();
		sqlDatabase.endTransaction();
		close();
	}

	@Override
	public synchronized boolean execSql(String sql) {
		if (null == sqlDatabase || !sqlDatabase.isOpen()) {
			open();
		}
		boolean isSuccess = true;
		try {
			AppLogger.debug("sql:" + sql);
			sqlDatabase.execSQL(sql);

		} catch (SQLException e) {
			AppLogger.error(e.getMessage(), e);
			isSuccess = false;
		} finally {

			close();
		}
		return isSuccess;
	}

	@Override
	public synchronized boolean execSql(String sql, Object... bindArgs) {
		if (null == sqlDatabase || !sqlDatabase.isOpen()) {
			open();
		}
		boolean isSuccess = true;
		try {
			AppLogger.debug("sql:" + sql);
			sqlDatabase.execSQL(sql, bindArgs);

		} catch (SQLException e) {
			AppLogger.error(e.getMessage(), e);
			isSuccess = false;
		} finally {

			close();
		}
		return isSuccess;
	}

	@Override
	public synchronized boolean execSql(String[] sql) {
		boolean isSuccess = false;
		if (null == sqlDatabase || !sqlDatabase.isOpen()) {
			open();
		}
		int sqlsLen = sql.length;

		sqlDatabase.beginTransaction();
		try {
			for (int i = 0; i < sqlsLen; i++) {
				AppLogger.debug("sql[" + i + "]:" + sql[i]);
				if (TextUtils.isEmpty(sql[i]))
					continue;
				try {
					sqlDatabase.execSQL(sql[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			sqlDatabase.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.error(e.getMessage(), e);
		} finally {
			sqlDatabase.endTransaction();
			close();
		}
		return isSuccess;
	}

	@Override
	public synchronized boolean execSqlInTransaction(String sql) {
		try {
			AppLogger.debug("sql:" + sql);
			sqlDatabase.execSQL(sql);
		} catch (SQLException e) {
			AppLogger.error(e.getMessage(), e);
			throw e;
		}
		return true;
	}

	@Override
	public synchronized boolean execSqlInTransaction(String sql,
			Object... bindArgs) {
		try {
			AppLogger.debug("sql:" + sql);
			sqlDatabase.execSQL(sql, bindArgs);
		} catch (SQLException e) {
			AppLogger.error(e.getMessage(), e);
			throw e;
		}

		return true;
	}

	@Override
	public synchronized Cursor getDBRead(String dbName) {
		close();
		dbHelper = new DateBase(context);
		sqlDatabase = dbHelper.getReadableDatabase();
		Cursor cursor = sqlDatabase.query(dbName, null, null, null, null, null,
				null);

		return cursor;
	}

	/**
	 * 获取数据对象
	 * 
	 * @return SQLiteDatabase
	 */
	public synchronized SQLiteDatabase getDbBase() {

		if (null == sqlDatabase || !sqlDatabase.isOpen()) {
			open();
		}
		return sqlDatabase;
	}

	@Override
	public synchronized void open() {
		try {
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbHelper = new DateBase(context);
		sqlDatabase = dbHelper.getWritableDatabase();

		AppLogger.debug("db is open");
	}

	@Override
	public synchronized QueryResult querySql(String sql) {
		if (null == sqlDatabase || !sqlDatabase.isOpen()) {
			open();
		}
		AppLogger.debug("sql:" + sql);
		CursorResult result = null;
		try {
			Cursor c = sqlDatabase.rawQuery(sql, new String[] {});
			result = new CursorResult(c);
		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
		} finally {
			close();
		}

		return result;
	}

	@Override
	public synchronized QueryResult querySql(String sql, String... args) {
		if (null == sqlDatabase || !sqlDatabase.isOpen()) {
			open();
		}
		AppLogger.debug("sql:" + sql);
		CursorResult result = null;
		try {
			Cursor c = sqlDatabase.rawQuery(sql, args);
			result = new CursorResult(c);
		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
		} finally {
			close();
		}

		return result;
	}

	@Override
	public synchronized QueryResult[] querySql(String[] sql) {
		if (null == sqlDatabase || !sqlDatabase.isOpen()) {
			open();
		}

		CursorResult[] result = new CursorResult[sql.length];
		try {

			for (int i = 0; i < sql.length; i++) {
				AppLogger.debug("sql:" + sql[i]);
				Cursor c = sqlDatabase.rawQuery(sql[i], new String[] {});
				result[i] = new CursorResult(c);
			}

		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
			result = null;
		} finally {
			close();
		}

		return result;
	}

	@Override
	public synchronized QueryResult querySqlInTransaction(String sql) {

		AppLogger.debug("sql:" + sql);
		CursorResult result = null;
		try {
			Cursor c = sqlDatabase.rawQuery(sql, new String[] {});
			result = new CursorResult(c);
		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
		}

		return result;
	}

	@Override
	public synchronized void rollbackTransaction() {
		sqlDatabase.endTransaction();
		close();

	}

	@Override
	public synchronized boolean update(String tableName, ContentValues values,
			String where, String[] th) {
		if (null == sqlDatabase || !sqlDatabase.isOpen()) {
			open();
		}

		boolean isSuccess = true;
		AppLogger.debug("sql:");
		try {
			if (where != null && where.length() > 0) {
				sqlDatabase.update(tableName, values, where, th);
			} else {
				throw new Exception("where is null\uff01");
			}
		} catch (Exception e) {
			AppLogger.error(e.getMessage(), e);
			isSuccess = false;
		} finally {

			close();
		}
		return isSuccess;

	}

	@Override
	public QueryResult querySqlPage(String sql, int pageNum, int pageSize) {
		return null;
	}

}
