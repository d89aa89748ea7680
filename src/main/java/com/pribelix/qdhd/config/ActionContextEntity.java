/*
 * Serializable holder for the per-call service context: user, etypeId, database name, ticket,
 * branch and clientIMEI, each read and written through plain getters and setters.
 */
package com.pribelix.qdhd.config;

import java.io.Serializable;

/**
 * 调用服务时的上下文: 当前用户、职员、账套库名、票据、分支机构与本机标识.
 */
public class ActionContextEntity implements Serializable {
	/**
	 * Every field starts as the empty string, so the getters return non-null unless a setter has
	 * stored null.
	 */
	private String userId = "";
	private String etypeId = "";
	private String dbName = "";
	private String ticket = "";
	private String branchId = "";
	private String clientIMEI = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEtypeId() {
		return etypeId;
	}

	public void setEtypeId(String etypeId) {
		this.etypeId = etypeId;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getClientIMEI() {
		return clientIMEI;
	}

	public void setClientIMEI(String clientIMEI) {
		this.clientIMEI = clientIMEI;
	}
}
