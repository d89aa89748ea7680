/*
 * Copies a cursor's row count, column count, column names and every cell, as strings, into arrays,
 * then closes the cursor, so the result stays readable after its database connection closes.
 * Paging fields keep their defaults except beginRows, which readData derives from pageNum.
 */
package com.pribelix.qdhd.android.database;

import android.database.Cursor;

import com.pribelix.qdhd.dao.QueryResult;

import java.lang.reflect.Array;

public class CursorResult implements QueryResult {
	private String[][] data;

	private int cols;
	private int rows;
	private String[] colsNames;
	private int pageNum;
	private int pageCount;
	private int rowsTotal;
	private int beginRows;

	public CursorResult(Cursor c) {
		rows = c.getCount();
		cols = c.getColumnCount();
		rowsTotal = c.getCount();
		data = readData(c);
		colsNames = readColumnNames(c);
		if (null != c && !c.isClosed())
			c.close();
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}

	@Override
	public int getBeginRows() {
		return beginRows;
	}

	@Override
	public int getCols() {

		return cols;
	}

	@Override
	public String[] getColsName() {

		return colsNames;
	}

	@Override
	public String[][] getData() {

		return data;
	}

	@Override
	public int getPageCount() {

		return pageCount;
	}

	@Override
	public int getPageNum() {

		return pageNum;
	}

	@Override
	public int getReturnCode() {

		return 0;
	}

	@Override
	public int getRows() {

		return rows;
	}

	@Override
	public int getRowsTotal() {

		return rowsTotal;
	}

	private String[] readColumnNames(Cursor c) {
		if (null != c) {

			String[] names = c.getColumnNames();
			return names;
		}
		return null;
	}

	private String[][] readData(Cursor c) {
		String[][] data = null;
		if (null != c) {

			// An empty cursor cannot move to a first row, so isAfterLast is already true; the loop
			// never runs and the result is a 0 by cols array.
			data = (String[][]) Array.newInstance(String.class, rows, cols);
			if (!c.isFirst()) {
				c.moveToFirst();
			}
			int i = 0;
			data = (String[][]) Array.newInstance(String.class, rows, cols);
			while (!c.isAfterLast()) {

				for (int idx = 0; idx < cols; idx++) {
					data[i][idx] = c.getString(idx);
				}

				c.moveToNext();
				i++;
			}

		}

		// Fifteen rows per page: pageNum 3 gives (3-1)*15 = 30, while pageNum 0 gives 0.
		beginRows = (pageNum == 0 ? 0 : (pageNum - 1) * 15);
		pageNum = pageNum == 0 ? 0 : pageNum;

		return data;
	}

}
