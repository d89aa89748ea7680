/*
 * Read-only view of one query result: column names, string cells by row and column, row counts and
 * paging values.
 */
package com.pribelix.qdhd.dao;

/**
 * 查询结果: 列名与按行列存放的字符串数据(SQL NULL 为 null).
 */
public interface QueryResult {

	public int getBeginRows();

	public int getCols();

	public String[] getColsName();

	public String[][] getData();

	public int getPageCount();

	public int getPageNum();

	public int getReturnCode();

	public int getRows();

	public int getRowsTotal();
}
