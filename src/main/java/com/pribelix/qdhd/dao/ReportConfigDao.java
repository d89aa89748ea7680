/*
 * Reads and updates the report settings held in table_report_config. getReportConfig returns the
 * raw data grid of every row. updateReportConfig turns a map of column names to values into one
 * UPDATE statement for the row named by the reportconfigid key, quoting names and values through
 * the two helpers.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;

import java.util.Map;

public class ReportConfigDao {
	private SqlExecutor db = null;

	public ReportConfigDao( MyApplication app ) {
		db = app.getDbFactory().getDbcommon();
	}
	
	/**
	 * 获取上次 保存的 配置
	 */
	public String[][] getReportConfig() {
		String sql = "select * from table_report_config";
		QueryResult result = db.querySql( sql );
		
		// Returns the rows as strings in the table's column order; any caller has to know that
		// order.
		return result.getData();
		
	}



	/**
	 * 更新 报表 配置 记录
	 */
	public boolean updateReportConfig( Map<String, String> datas ) {
		// A null or empty map returns false without touching the database.
		if( datas == null || datas.isEmpty() ){
			return false ;
		}
		String fCond = "";
		for ( String key : datas.keySet() ) {
			if( key.trim().equals( "reportconfigid" ) ){
				continue ;
			}
			// Each key except reportconfigid becomes a "name" = 'value' pair followed by a comma.
			// The trailing comma is cut off below, so a map holding only reportconfigid leaves
			// fCond empty, and substring(0, -1) then throws.
			fCond += quoteName( key ) + " = " + quoteValue( datas.get( key ) ) +",";
		}
		
		// For {reportconfigid=7, title=a'b} the result is: UPDATE table_report_config set "title"
		// = 'a''b' where reportconfigid = '7'. The order of the SET pairs follows the map's key
		// iteration.
		String sql = "UPDATE table_report_config set " 
				+ fCond.substring( 0 , fCond.length() - 1 )
				+ " where reportconfigid = " + quoteValue( datas.get( "reportconfigid" ) )  ;
		
		
		System.out.println( sql );
		return db.execSql( sql );
		
		
	}

	private static String quoteName( String name ) {
		// Wraps the trimmed name in double quotes and doubles any embedded double quote, so the
		// name is read as a column identifier.
		return "\"" + name.trim().replace( "\"", "\"\"" ) + "\"";
	}

	private static String quoteValue( String value ) {
		// A null value becomes the SQL keyword null; if reportconfigid is missing from the map, "=
		// null" matches no row.
		if( value == null ){
			return "null";
		}
		return "'" + value.replace( "'", "''" ) + "'";
	}

	
}
