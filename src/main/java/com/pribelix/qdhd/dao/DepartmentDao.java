/*
 * Reads departments that are not marked deleted, through the shared SqlExecutor taken from the
 * application's DB factory. Text searches match against dnamepy or dusercode, and an empty search
 * text drops that filter. Result rows are copied column by column onto DepartmentEntity objects by
 * DbRowBinder.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.DepartmentEntity;
import com.pribelix.qdhd.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class DepartmentDao {

	private SqlExecutor dbCommon = null;

	public DepartmentDao(MyApplication application) {

		dbCommon = application.getDbFactory().getDbcommon();

	}

	/**
	 * Returns the number in the first result cell, or 0 when the query gives no row. str must not
	 * be null, because its length decides whether the search filter is used. Single quotes are
	 * doubled so the text stays inside the SQL string literal.
	 */
	public int GetDepartmentCount(String str) {
		int count = 0;
		QueryResult qs = null;
		if (str.length() > 0)
			qs = dbCommon
					.querySql(
							StringUtil
									.format("SELECT Count(*) FROM Department WHERE  deleted != 1 AND (dnamepy like '%{0}%' OR  dusercode like '%{0}%')",
											str.replace("'", "''")));
		else
			qs = dbCommon.querySql(StringUtil.format("SELECT Count(*) FROM Department WHERE deleted != 1", str));
		if (qs != null && qs.getRows() > 0) {
			String[] colsName = qs.getColsName();
			String[][] data = qs.getData();
			return Integer.parseInt(data[0][0]);

		} else {

			return count;
		}

	}

	/**
	 * Returns the first matching department, or null when nothing matches; with LIMIT 1, only
	 * data[0] is bound.
	 */
	public DepartmentEntity GetDepartmentEntity(String str) {
		QueryResult qs = null;
		if (str.length() > 0)
			qs =dbCommon.querySql(StringUtil.format("SELECT * FROM Department WHERE  deleted != 1  AND (dnamepy like '%{0}%' OR  dusercode like '%{0}%') LIMIT 1", str.replace("'", "''")));
		else
			qs =dbCommon.querySql(StringUtil.format("SELECT * FROM Department  WHERE deleted != 1 LIMIT 1", str));
		DepartmentEntity details = null;
		if (qs != null && qs.getRows() > 0) {
			String[] colsName = qs.getColsName();
			String[][] data = qs.getData();
			details = new DepartmentEntity();
			if (colsName != null && data != null && data.length > 0) {
				DbRowBinder.SQL2VB(colsName, data[0], details);
			}
		}
		return details;
	}
	
	/**
	 * 获得部门列表
	 * @param entity
	 * @param from
	 * @param row_count
	 * @return
	 */
	public List<DepartmentEntity> GetDepartmentEntityList(DepartmentEntity entity, int from, int row_count) {
		// Lists the departments whose parid equals entity's dtypeid, paged by LIMIT offset,count:
		// from=20, row_count=10 gives the 21st to 30th rows. Returns null rather than an empty
		// list when nothing matches.
		List<DepartmentEntity> details = null;

		QueryResult qs = dbCommon.querySql("SELECT * FROM Department WHERE   deleted != 1 AND  parid=? limit ?,?", entity.getDtypeid(), from + "", row_count+ "");
		if(qs == null)
		{
			return details;
		}
		if (qs != null && qs.getRows() > 0) {
			
			String[] colsName = qs.getColsName();
			String[][] data = qs.getData();
			
			details = new LinkedList<DepartmentEntity>();

			for (int i = 0; i < data.length; i++) {
				DepartmentEntity de = new DepartmentEntity();
				if (colsName != null && data != null && data.length > 0) {
					DbRowBinder.SQL2VB(colsName, data[i], de);
				}
				details.add(de);
			}
		}
		return details;

	}

	public List<DepartmentEntity> GetDepartmentEntityList(String str, int from, int row_count) {
		// Both branches order by dtypeid, so successive pages follow one order. In the unfiltered
		// query {0} does not appear, so from and row_count still fill {1} and {2}: from=0,
		// row_count=50 yields LIMIT 0, 50.
		QueryResult qs = null;
		if (str.length() > 0)
			
			qs =dbCommon.querySql(StringUtil.format("SELECT * FROM Department WHERE  deleted != 1 AND  (dnamepy like '%{0}%' OR  dusercode like '%{0}%')  ORDER BY dtypeid LIMIT {1}, {2}", str.replace("'", "''"), from, row_count));
		
		else
			qs = dbCommon.querySql(StringUtil.format("SELECT * FROM Department  WHERE deleted != 1 ORDER BY dtypeid LIMIT {1}, {2}", str, from, row_count));
		// Stays null when the query fails or finds no rows.
		List<DepartmentEntity> details = null;

		if (qs != null && qs.getRows() > 0) {
			String[] colsName = qs.getColsName();
			String[][] data = qs.getData();
			details = new LinkedList<DepartmentEntity>();

			for (int i = 0; i < data.length; i++) {
				DepartmentEntity de = new DepartmentEntity();
				if (colsName != null && data != null && data.length > 0) {
					DbRowBinder.SQL2VB(colsName, data[i], de);
				}
				details.add(de);
			}
		}
		return details;

	}

}
