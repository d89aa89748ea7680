/*
 * Stores and reads branch records in the Branch table. The current branch is the row with
 * isSelected=1, which updateSelectedBranch keeps to a single row.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.BranchInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分支机构列表, 表 Branch; isSelected=1 的为当前分支机构.
 */
public class BranchDao {

	private SqlExecutor dbCommon = null;

	public BranchDao(MyApplication app) {
		dbCommon = app.getDbFactory().getDbcommon();
	}

	public boolean clearAllBranchData() {
		return dbCommon.execSql("delete from Branch ");
	}

	/**
	 * 保存分支机构, 编号相同的旧记录被替换.
	 */
	public boolean insertBranch(BranchInfoEntity branchEntity) {
		// deleted is always written as 0, so a replaced branch becomes visible again in
		// selectBranch.
		String insertSql = "REPLACE INTO Branch (branchId,branchname,deleted,isSelected) values (?,?,0,?)";
		return dbCommon.execSql(insertSql, branchEntity.getBranchId() + "",
				branchEntity.getBranchname(), branchEntity.isSelected() ? 1 : 0);
	}

	/**
	 * 获取分支机构列表(已删除的除外).
	 */
	public List<BranchInfoEntity> selectBranch() {
		// Rows with deleted = 1 are left out. Each other row becomes an entity through
		// DbRowBinder, ordered by branchId.
		QueryResult result = dbCommon
				.querySql("select * FROM Branch WHERE deleted != 1 ORDER BY branchId");
		List<BranchInfoEntity> branchlist = new ArrayList<BranchInfoEntity>();
		if (result != null && result.getRows() > 0) {
			String[] cols = result.getColsName();
			String[][] datas = result.getData();

			BranchInfoEntity entity = null;
			for (int i = 0; i < datas.length; i++) {
				entity = new BranchInfoEntity();
				if (cols != null && datas != null && datas.length > 0) {
					DbRowBinder.SQL2VB(cols, datas[i], entity);
				}
				branchlist.add(entity);
			}
		}
		return branchlist;
	}

	/**
	 * 查询当前分支机构, 没有时为 null.
	 */
	public BranchInfoEntity selectBranchSeleted() {
		// If several rows are marked as selected, only the first one returned is bound.
		QueryResult result = dbCommon.querySql("select * FROM Branch WHERE isSelected=1");
		BranchInfoEntity entity = null;
		if (result != null && result.getRows() > 0) {
			String[] cols = result.getColsName();
			String[][] datas = result.getData();
			entity = new BranchInfoEntity();

			if (cols != null && datas != null && datas.length > 0) {
				DbRowBinder.SQL2VB(cols, datas[0], entity);
			}
		}
		return entity;
	}

	/**
	 * 设置当前分支机构: 编号为 branchId 的一条为当前, 其它取消.
	 */
	public boolean updateSelectedBranch(int branchId) {
		// The first statement clears every other branch and the second marks branchId. Both always
		// run, and false from either makes the result false. An id with no matching row leaves no
		// branch selected.
		boolean success = dbCommon.execSql("update Branch Set isSelected=0 WHERE branchId != ?",
				branchId + "");
		boolean success2 = dbCommon.execSql("update Branch Set isSelected=1 WHERE branchId = ?",
				branchId + "");
		return success && success2;
	}
}
