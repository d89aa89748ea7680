/*
 * Keeps the account-set list in table ZtDbInfo, running all SQL through the SqlExecutor taken from
 * the application's database factory. Query rows come back as string grids and are bound onto
 * ZtDbInfoEntity objects by DbRowBinder.SQL2VB, which matches them by column name.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.ZtDbInfoEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * 账套(公司数据库)列表, 表 ZtDbInfo; isSelected=1 的为当前账套.
 */
public class ZtDao {

	private SqlExecutor dbCommon = null;

	public ZtDao(MyApplication app) {
		dbCommon = app.getDbFactory().getDbcommon();
	}

	/**
	 * 保存账套, 序号相同的旧记录被替换.
	 */
	public boolean insertZt(ZtDbInfoEntity ztentity) {
		String insertSql = "REPLACE INTO ZtDbInfo ([order],dbname,fullname,isSelected) values (?,?,?,?)";
		// The boolean flag is stored as 1 or 0, which is what the isSelected=1 filter below relies
		// on.
		return dbCommon.execSql(insertSql, ztentity.getOrder(), ztentity.getDbname(),
				ztentity.getFullname(), ztentity.isSelected() ? 1 : 0);
	}

	/**
	 * 获取账套列表.
	 */
	public List<ZtDbInfoEntity> selectZt() {
		QueryResult result = dbCommon.querySql("select * FROM ZtDbInfo ORDER BY [order]");
		List<ZtDbInfoEntity> ztlist = new LinkedList<ZtDbInfoEntity>();
		// A null result or zero rows gives an empty list, never null.
		if (result != null && result.getRows() > 0) {
			String[] cols = result.getColsName();
			String[][] datas = result.getData();

			ZtDbInfoEntity entity = null;
			for (int i = 0; i < datas.length; i++) {
				entity = new ZtDbInfoEntity();
				if (cols != null && datas != null && datas.length > 0) {
					DbRowBinder.SQL2VB(cols, datas[i], entity);
				}
				ztlist.add(entity);
			}
		}
		return ztlist;
	}

	/**
	 * 查询当前账套, 没有时为 null.
	 */
	public ZtDbInfoEntity selectZtSeleted() {
		QueryResult result = dbCommon.querySql("select * FROM ZtDbInfo WHERE isSelected=1");
		ZtDbInfoEntity entity = null;
		// If several rows carry isSelected=1, only the first returned row is bound.
		if (result != null && result.getRows() > 0) {
			String[] cols = result.getColsName();
			String[][] datas = result.getData();
			entity = new ZtDbInfoEntity();

			if (cols != null && datas != null && datas.length > 0) {
				DbRowBinder.SQL2VB(cols, datas[0], entity);
			}
		}
		return entity;
	}

	/**
	 * 设置当前账套: 序号为 order 的一条为当前, 其它取消.
	 */
	public boolean updateSelectedZt(int order) {
		// Clears the flag on every other row first, then sets it on the target, and returns true
		// only if both statements succeed. If no row has this order, every row ends up unselected.
		boolean success = dbCommon.execSql("update ZtDbInfo Set isSelected=0 WHERE [order] != ?", order);
		boolean success2 = dbCommon.execSql("update ZtDbInfo Set isSelected=1 WHERE [order] = ?", order);
		return success && success2;
	}

	public boolean clearAllZtData() {
		// Removes every row, the selected one included, so selectZtSeleted returns null
		// afterwards.
		return dbCommon.execSql("delete from ZtDbInfo ");
	}
}
