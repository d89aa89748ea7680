/*
 * Keeps the locally stored login accounts in the loginuser table. It lists and counts them, saves
 * one, marks the selected one and checks a login. insertZt replaces any row with the same etypeid
 * and userid, and updateSelectedUser leaves isSelected=1 on one account, which selectUserSeleted
 * reads back. login finds the row by efullname, optionally hashes the password and compares it. On
 * success it gathers the employee row, the selected company from ZtDao and the selected branch
 * from BranchDao into a LoginResult. Values placed inside SQL text go through escapeSql, and the
 * rest are bound as parameters.
 */
package com.pribelix.qdhd.dao;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.db.DbRowBinder;
import com.pribelix.qdhd.datainfo.entity.BranchInfoEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.ZtDbInfoEntity;
import com.pribelix.qdhd.ui.login.LoginResult;
import com.pribelix.qdhd.util.NumberFormatUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class LoginUserDao {

	private SqlExecutor dbCommon = null;
	/**
	 * The application is kept so that login can create ZtDao and BranchDao with it.
	 */
	private MyApplication app;

	public LoginUserDao(MyApplication context) {
		this.app = context;
		dbCommon = context.getDbFactory().getDbcommon();
	}

	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its SQL literal. Null passes through, and
		// string concatenation then turns it into the text null.
		return value == null ? null : value.replace("'", "''");
	}

	private EmployeeEntity getEmployeeByEtypeid(String userid, String etypeid) {

		String querySql = "";
		// Looks up the employee by etypeid alone and returns null when no row exists.
		querySql = "SELECT * FROM employee WHERE etypeid= '" + escapeSql(etypeid) + "' ";
		QueryResult result = dbCommon.querySql(querySql);
		EmployeeEntity entity = null;
		if (result != null && result.getRows() > 0) {
			String[] cols = result.getColsName();
			String[][] datas = result.getData();
			entity = new EmployeeEntity();
			if (cols != null && datas != null && datas.length > 0) {
				DbRowBinder.SQL2VB(cols, datas[0], entity);
			}
		}
		return entity;
	}

	public int GetUserCount(String queryString) {
		String queryCountSql = "";
		// An empty queryString counts every row. Only the filtered query needs {0} filled, so the
		// format call stays inside this branch.
		if (queryString.length() > 0) {
			queryCountSql = "SELECT Count(*) FROM loginuser  WHERE efullname like '%{0}%' OR  userid like '%{0}%' OR  etypeid like '%{0}%' "
					+ " ORDER BY userid ";
			queryCountSql = StringUtil.format(queryCountSql, escapeSql(queryString));
		} else {
			queryCountSql = "SELECT Count(*) FROM loginuser ";
		}

		QueryResult result_count = dbCommon.querySql(queryCountSql);
		int Count = 0;
		if (result_count != null && result_count.getRows() > 0) {
			// COUNT(*) gives one row, and its first cell is parsed as the total.
			Count = Integer.parseInt(result_count.getData()[0][0]);
		}
		return Count;
	}

	public List<LoginUserEntity> GetUserList(String queryString,
			int startIndex, int onePageSize) {

		String querySql = "";
		if (queryString.length() > 0) {
			querySql = "SELECT * FROM loginuser  WHERE efullname like '%{0}%' OR  userid like '%{0}%' OR  etypeid like '%{0}%' "
					+ " ORDER BY userid LIMIT {1}, {2}";
		} else {
			querySql = "SELECT * FROM loginuser ORDER BY userid LIMIT {1}, {2}";
		}
		// With startIndex 0 and onePageSize 20, the users ordered by userid come back one to
		// twenty.
		querySql = StringUtil.format(querySql, escapeSql(queryString), startIndex,
				onePageSize);
		QueryResult result = dbCommon.querySql(querySql);
		// Unlike EmployeeDao, this list is created before the query, so callers get an empty list
		// rather than null.
		List<LoginUserEntity> emplist = new LinkedList<LoginUserEntity>();
		if (result != null && result.getRows() > 0) {
			String[] cols = result.getColsName();
			String[][] datas = result.getData();

			LoginUserEntity entity = null;
			for (int i = 0; i < datas.length; i++) {
				entity = new LoginUserEntity();

				if (cols != null && datas != null && datas.length > 0) {
					DbRowBinder.SQL2VB(cols, datas[i], entity);
				}
				emplist.add(entity);
			}
		}
		return emplist;
	}

	public boolean clearAllUserData() {
		// Deletes every saved account and returns the executor's success flag.
		return dbCommon.execSql("delete from  loginuser  ");

	}

	public LoginUserEntity getUserEnity(String queryString) {

		String querySql = "";
		// The filtered query keeps only the first match ordered by userid. An empty queryString
		// returns the first row of the whole table.
		if (queryString.length() > 0) {
			querySql = "SELECT * FROM loginuser  WHERE efullname like '%{0}%' OR  userid like '%{0}%' OR  etypeid like '%{0}%' "
					+ " ORDER BY userid LIMIT 1 ";
		} else {
			querySql = "SELECT * FROM loginuser ";
		}
		querySql = StringUtil.format(querySql, escapeSql(queryString));
		QueryResult result = dbCommon.querySql(querySql);
		LoginUserEntity entity = null;
		if (result != null && result.getRows() > 0) {
			String[] cols = result.getColsName();
			String[][] datas = result.getData();
			entity = new LoginUserEntity();

			if (cols != null && datas != null && datas.length > 0) {
				DbRowBinder.SQL2VB(cols, datas[0], entity);
			}

		}
		return entity;
	}

	/**
	 * 保存登录用户信息.
	 * 
	 * @param ztentity
	 * @return
	 */
	public boolean insertZt(LoginUserEntity ztentity) {
		// The steps run in order: find a duplicate, delete it, make sure the mobilelimit column
		// exists, then insert. If the delete fails, the method returns false and does not insert.
		boolean success = false;

		// 检测本地是否有重复的用户数据，有则删除。
		String selectSqlBranch = "select * from loginuser where etypeid = '"
				+ escapeSql(ztentity.getEtypeid()) + "' AND userid = '"
				+ escapeSql(ztentity.getUserid()) + "' ";
		QueryResult result_branch = dbCommon.querySql(selectSqlBranch);
		boolean dlete_ok = true;
		if (result_branch != null && result_branch.getRows() > 0) {
			String deleteSql = "delete from loginuser where etypeid = '"
					+ escapeSql(ztentity.getEtypeid()) + "' AND userid = '"
					+ escapeSql(ztentity.getUserid()) + "' ";
			dlete_ok = dbCommon.execSql(deleteSql);
			if (!dlete_ok) {
				return false;
			}
		}

		// 旧表缺少mobilelimit列时补上
		if (result_branch != null && result_branch.getColsName() != null) {

			// The column names come from the select * above, so they reflect the table as it
			// stands now. The ALTER result is not checked before the insert that uses this column.
			String[] cols = result_branch.getColsName();

			boolean findMobilelimit = false;
			for (int i = 0; i < cols.length; i++) {
				if (cols[i].equals("mobilelimit")) {
					findMobilelimit = true;
					break;
				}
			}

			if (!findMobilelimit) {
				String deleteSql = "ALTER TABLE loginuser ADD COLUMN  mobilelimit TEXT NULL";
				dbCommon.execSql(deleteSql);
			}
		}

		// 重新插入数据.
		String insertSql = "insert into loginuser (userid,etypeid,password,efullname,mobilelimit) values (?,?,?,?,?)";
		// All five values are bound as parameters. etypeid is turned into a String by
		// concatenating it with an empty string.
		success = dbCommon.execSql(insertSql, ztentity.getUserid(),
				ztentity.getEtypeid() + "", ztentity.getPassword(),
				ztentity.getEfullname(), ztentity.getMobilelimit());
		return success;
	}

	/**
	 * 登录.
	 * 
	 * @param userName
	 * @param password
	 * @param md5 是否先对密码做MD5
	 * @return 登录结果
	 */
	public LoginResult login(String userName, String password, boolean md5) {
		boolean issuccess = false;
		// This default message covers the case where no row has this efullname.
		String errorString = "用户名不存在";
		// The user is matched on efullname, not userid, and only the first row found is checked.
		QueryResult result = dbCommon.querySql(
				" select * FROM loginuser WHERE efullname=? ", userName);
		LoginResult loginResult = new LoginResult();
		EmployeeEntity employeeEntity = null;
		ZtDbInfoEntity tZInfoEntity = null;
		BranchInfoEntity branchEntity = null;
		if (result != null && result.getRows() > 0) {
			String[][] datas = result.getData();
			String[] cols = result.getColsName();
			LoginUserEntity entity = new LoginUserEntity();

			if (cols != null && datas != null && datas.length > 0) {
				DbRowBinder.SQL2VB(cols, datas[0], entity);
			}

			if (md5) {
				// The typed password is MD5-hashed and uppercased only when md5 is set, so it
				// matches a stored value kept in that form.
				password = NumberFormatUtil.getMD5(password).toUpperCase();
			}

			// The deleted flag is checked before the password, so a stopped account gets the stop
			// message even with the right password.
			if (entity.getDeleted() == 1) {
				issuccess = false;
				errorString = "当前用户已经被停用，限制登录，请联系管理员！";
			} else {
				if (entity.getPassword().equals(password)) {
					issuccess = true;

					employeeEntity = getEmployeeByEtypeid(entity.getUserid(),
							entity.getEtypeid());
					if (employeeEntity != null) {
						loginResult.setUserInfo(employeeEntity);
					} else {
						// When no employee row exists, a stand-alone entity carrying only the
						// etypeid and the login name is returned as the user info.
						employeeEntity = new EmployeeEntity();
						employeeEntity.setEtypeid(entity.getEtypeid());
						employeeEntity.setEfullname(userName);
						loginResult.setUserInfo(employeeEntity);
					}
					loginResult.setUserid(entity.getUserid());
					loginResult.setMobilelimit(entity.getMobilelimit());

					// The company and branch marked as selected are read only after the password
					// matches, and their fields are copied into the result.
					tZInfoEntity = new ZtDao(app).selectZtSeleted();
					loginResult.setCompanyDbName(tZInfoEntity.getDbname());
					loginResult.setCompanyZt(tZInfoEntity.getFullname());

					branchEntity = new BranchDao(app).selectBranchSeleted();
					loginResult.setBranchId(branchEntity.getBranchId() + "");
					loginResult.setBranchName(branchEntity.getBranchname());
				} else {
					errorString = "用户名密码错误";
				}
			}

		}
		loginResult.setSuccess(issuccess);
		// The error text is set only on failure, so a successful result carries no message.
		if (!issuccess) {
			loginResult.setErrorString(errorString);
		}

		return loginResult;
	}

	/**
	 * 查询选中的登录用户.
	 */
	public LoginUserEntity selectUserSeleted() {

		// Returns the first row with isSelected=1, or null when no account has been selected.
		QueryResult result = dbCommon
				.querySql("select * FROM loginuser WHERE isSelected=1");
		LoginUserEntity entity = null;
		if (result != null && result.getRows() > 0) {
			String[] cols = result.getColsName();
			String[][] datas = result.getData();
			entity = new LoginUserEntity();

			if (cols != null && datas != null && datas.length > 0) {
				DbRowBinder.SQL2VB(cols, datas[0], entity);
			}
		}
		return entity;
	}

	/**
	 * 获取登录用户列表.
	 */
	public List<LoginUserEntity> selectUsers() {
		QueryResult result = dbCommon.querySql("select * FROM loginuser ");
		List<LoginUserEntity> emplist = new LinkedList<LoginUserEntity>();
		if (result != null && result.getRows() > 0) {
			String[] cols = result.getColsName();
			String[][] datas = result.getData();

			LoginUserEntity entity = null;
			for (int i = 0; i < datas.length; i++) {
				entity = new LoginUserEntity();

				if (cols != null && datas != null && datas.length > 0) {
					DbRowBinder.SQL2VB(cols, datas[i], entity);
				}
				emplist.add(entity);
			}
		}
		return emplist;
	}

	/**
	 * 更新选中的登录用户.
	 * 
	 * @param userid
	 * @param etypeid
	 */
	public boolean updateSelectedUser(String userid, String etypeid) {
		String updateSql = "";
		boolean issuccess = false;
		try {
			// 清除其他用户的选择状态
			updateSql = "update loginuser Set isSelected=0 WHERE userid != '"
					+ escapeSql(userid) + "' OR  etypeid != '" + escapeSql(etypeid) + "' ";
			boolean success = dbCommon.execSql(updateSql);

			updateSql = " update loginuser Set isSelected=1 WHERE userid= '"
					+ escapeSql(userid) + "'  AND  etypeid = '" + escapeSql(etypeid) + "' ";
			boolean success2 = dbCommon.execSql(updateSql);

			// Returns true only when both updates succeed, but the second update runs even if the
			// first fails. An exception is printed and the method returns false.
			if (success && success2) {
				issuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return issuccess;
	}

}
