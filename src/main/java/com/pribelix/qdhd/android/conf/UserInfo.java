/*
 * Holds the signed-in user's session: the employee, company database, ticket, sync address, branch
 * and a permission string. InitData fills it in one call, and destructor resets it.
 * getActionContextEntity packs the user, database, ticket, branch and the device identifier from
 * GlobalInfo into a context object.
 */
package com.pribelix.qdhd.android.conf;

import com.pribelix.qdhd.config.ActionContextEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;

/**
 * 当前登录用户: 职员、账套、票据、同步地址与移动端权限. 登录成功后由 InitData 填写.
 */
public class UserInfo {
	/**
	 * Used only to reach the shared GlobalInfo for the device identifier.
	 */
	private MyApplication app;
	private EmployeeEntity employee;
	private String userid = "";
	private String etypeId = "";
	private String loginName = "";
	private String companyZt = "";
	private String companyDbName = "";
	private String ticket = "";
	private String syncServerAddress = "";
	/**
	 * 移动端权限: 第 n 个字符为 '1' 表示有第 n 项权限
	 */
	private String mobilelimt = "";
	private String branchId = "";
	private String branchName = "";

	public UserInfo(MyApplication app) {
		this.app = app;
	}

	public void InitData(EmployeeEntity employee, String companyZt, String companyDbName,
			String ticket, String syncServerAddress, String mobilelimit, String userid,
			String branchId, String branchName) {
		this.employee = employee;
		// With a null employee, etypeId and loginName keep their previous values, while every
		// other item is overwritten, null included.
		if (employee != null) {
			this.etypeId = employee.getEtypeid();
			this.loginName = employee.getEfullname();
		}
		this.companyZt = companyZt;
		this.companyDbName = companyDbName;
		this.ticket = ticket;
		this.syncServerAddress = syncServerAddress;
		this.mobilelimt = mobilelimit;
		this.userid = userid;
		this.branchId = branchId;
		this.branchName = branchName;
	}

	/**
	 * 清空当前用户信息
	 */
	public void destructor() {
		// Text items go back to empty and the employee to null. app is kept, so InitData can fill
		// the same object again.
		employee = null;
		userid = "";
		etypeId = "";
		loginName = "";
		companyZt = "";
		companyDbName = "";
		ticket = "";
		syncServerAddress = "";
		mobilelimt = "";
		branchId = "";
		branchName = "";
	}

	/**
	 * 是否有所列权限中的任一项(第 n 个字符为 '1' 表示有第 n 项权限)
	 */
	public boolean isHaveLimit(int... indexes) {
		// Returns true at the first listed index whose character is '1'. For example, with
		// mobilelimt "0101", isHaveLimit(2, 3) sees '0' at index 2, then '1' at index 3, and
		// returns true. Negative or too-large indexes are skipped. No indexes, or a null string,
		// give false.
		for (int index : indexes) {
			if (mobilelimt != null && index >= 0 && index < mobilelimt.length()
					&& mobilelimt.charAt(index) == '1') {
				return true;
			}
		}
		return false;
	}

	/**
	 * 调用服务时的上下文: 用户、账套库名与本机标识
	 */
	public ActionContextEntity getActionContextEntity() {
		// A new object is built on every call, so later changes to this user do not alter a
		// context already handed out.
		ActionContextEntity ace = new ActionContextEntity();
		ace.setUserId(userid);
		ace.setEtypeId(etypeId);
		ace.setDbName(companyDbName);
		ace.setTicket(ticket);
		ace.setBranchId(branchId);
		// The identifier is read at call time, so it must be set on GlobalInfo before a context
		// can carry it.
		ace.setClientIMEI(app.getStaticGlobalInfo().getTheIMEI());
		return ace;
	}

	public EmployeeEntity getEmployee() {
		return employee;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getEtypeId() {
		return etypeId;
	}

	public void setEtypeId(String etypeId) {
		this.etypeId = etypeId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getCompanyZt() {
		return companyZt;
	}

	public void setCompanyZt(String companyZt) {
		this.companyZt = companyZt;
	}

	public String getCompanyDbName() {
		return companyDbName;
	}

	public void setCompanyDbName(String companyDbName) {
		this.companyDbName = companyDbName;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getSyncServerAddress() {
		return syncServerAddress;
	}

	public void setSyncServerAddress(String syncServerAddress) {
		this.syncServerAddress = syncServerAddress;
	}

	public String getMobilelimt() {
		return mobilelimt;
	}

	public void setMobilelimt(String mobilelimt) {
		this.mobilelimt = mobilelimt;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
}
