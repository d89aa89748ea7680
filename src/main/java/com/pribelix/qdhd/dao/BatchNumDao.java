/*
 * Queries batch-number stock rows. Every public method goes through count or list, with either
 * batchNum or datetime_produce as the search column. where builds the shared WHERE clause and its
 * bound arguments, and list binds each result row to a BatchNumEnity through DbRowBinder.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.BatchNumEnity;

import java.util.ArrayList;
import java.util.List;

/**
 * 批号库存(table_batchNum)的查询: 按批号或生产日期模糊查找. keyArgs 中第 0 项为商品 ID、
 * 第 1 项为仓库 ID, 非空时作为过滤条件.
 */
public class BatchNumDao {

	private SqlExecutor dbCommon = null;

	public BatchNumDao(MyApplication app) {
		dbCommon = app.getDbFactory().getDbcommon();
	}

	/**
	 * 由关键字列(batchNum 或 datetime_produce)与 keyArgs 组成条件, 参数依次放进 args
	 */
	private String where(String column, String keyword, Object[] keyArgs, List<String> args) {
		// 1=1 lets each optional condition be appended with AND. For example, keyword 'A1' with
		// keyArgs {'12', ''} gives a like condition plus ptypeid = ?, with args ['A1', '12']; the
		// empty warehouse id adds nothing.
		String where = " WHERE 1=1 ";
		if (keyword != null && keyword.length() > 0) {
			where += " AND " + column + " like '%' || ? || '%' ";
			args.add(keyword);
		}
		if (keyArgs != null && keyArgs.length > 0 && keyArgs[0] != null
				&& keyArgs[0].toString().length() > 0) {
			where += " AND ptypeid = ? ";
			args.add(keyArgs[0].toString());
		}
		if (keyArgs != null && keyArgs.length > 1 && keyArgs[1] != null
				&& keyArgs[1].toString().length() > 0) {
			where += " AND ktypeid = ? ";
			args.add(keyArgs[1].toString());
		}
		return where;
	}

	private int count(String column, String keyword, Object[] keyArgs) {
		List<String> args = new ArrayList<String>();
		String sql = "SELECT Count(*) FROM table_batchNum " + where(column, keyword, keyArgs, args);
		QueryResult result = dbCommon.querySql(sql, args.toArray(new String[args.size()]));
		if (result != null && result.getRows() > 0) {
			// The single Count(*) cell comes back as text and is parsed; no result gives 0.
			return Integer.parseInt(result.getData()[0][0]);
		}
		return 0;
	}

	private List<BatchNumEnity> list(String column, String keyword, int start, int limit,
			Object[] keyArgs) {
		List<String> args = new ArrayList<String>();
		String sql = "SELECT * FROM table_batchNum " + where(column, keyword, keyArgs, args)
				+ " ORDER BY " + column + " LIMIT " + start + ", " + limit;
		QueryResult result = dbCommon.querySql(sql, args.toArray(new String[args.size()]));
		List<BatchNumEnity> list = new ArrayList<BatchNumEnity>();
		if (result != null && result.getRows() > 0) {
			String[] cols = result.getColsName();
			String[][] datas = result.getData();
			for (int i = 0; i < datas.length; i++) {
				BatchNumEnity entity = new BatchNumEnity();
				if (cols != null && datas != null && datas.length > 0) {
					DbRowBinder.SQL2VB(cols, datas[i], entity);
				}
				list.add(entity);
			}
		}
		return list;
	}

	public int GetBatchNumCount(String keyword, Object... keyArgs) {
		return count("batchNum", keyword, keyArgs);
	}

	/**
	 * 第一条匹配的批号, 没有时为 null
	 */
	public BatchNumEnity GetBatchNumEntity(String keyword, Object... keyArgs) {
		// Takes one row from offset 0, which is the lowest-sorting match.
		List<BatchNumEnity> list = list("batchNum", keyword, 0, 1, keyArgs);
		return list.size() > 0 ? list.get(0) : null;
	}

	public List<BatchNumEnity> GetBatchNumEntityList(String keyword, int start, int limit,
			Object... keyArgs) {
		return list("batchNum", keyword, start, limit, keyArgs);
	}

	public int GetProduceTimeCount(String keyword, Object... keyArgs) {
		return count("datetime_produce", keyword, keyArgs);
	}

	/**
	 * 第一条匹配生产日期的批号, 没有时为 null
	 */
	public BatchNumEnity GetProduceTimeEntity(String keyword, Object... keyArgs) {
		List<BatchNumEnity> list = list("datetime_produce", keyword, 0, 1, keyArgs);
		return list.size() > 0 ? list.get(0) : null;
	}

	public List<BatchNumEnity> GetBatchNumEntityList_producetime(String keyword, int start,
			int limit, Object... keyArgs) {
		return list("datetime_produce", keyword, start, limit, keyArgs);
	}
}
