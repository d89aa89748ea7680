/*
 * Holds a server's login answer: thirteen scalar fields exposed through indexed property access,
 * plus an optional employee entity. getProperty, getPropertyAbsInfo and setProperty share the
 * index order 0 to 12, and getPropertyCount bounds it. getXml walks those indices to write one
 * element per property, followed by a nested employee element. userid and mobilelimit sit outside
 * the index scheme, so they are set only through their setters and are never serialized.
 */
package com.pribelix.qdhd.ui.login;

import android.util.Xml;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import com.pribelix.qdhd.android.log.AppLogger;

public class LoginResult extends AbsValueBean {

	private String userid;
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	private int clientType = 0;
	private String companyZt = "";
	private String companyDbName = "";
	private String connString = "";
	private String errorString = "";
	private String loginIP = "";
	private int resultFlag;
	private boolean success;
	private String syncServerAddress = "";
	private String ticket = "";
	private String userLoginName = "";
	/**
	 * Filled only through setUserInfo; getXml writes its properties inside the EmployeeEntity
	 * element.
	 */
	private EmployeeEntity userInfo;
	private String branchId;
	private String branchName;
	private String mobilelimit = "";

	public String getBranchId() {
		return branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public int getClientType() {
		return clientType;
	}

	public String getCompanyDbName() {
		return companyDbName;
	}

	public String getCompanyZt() {
		return companyZt;
	}

	public String getConnString() {
		return connString;
	}

	public String getErrorString() {
		return errorString;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public String getMobilelimit() {
		return mobilelimit;
	}

	@Override
	public Object getProperty(int index) {
		Object result = null;
		switch (index) {
		case 0:
			result = this.clientType;
			break;
		case 1:
			result = this.companyZt;
			break;
		case 2:
			result = this.companyDbName;
			break;
		case 3:
			result = this.connString;
			break;
		case 4:
			result = this.errorString;
			break;
		case 5:
			result = this.loginIP;
			break;
		case 6:
			result = Integer.valueOf(this.resultFlag);
			break;
		case 7:
			result = Boolean.valueOf(this.success);
			break;
		case 8:
			result = this.syncServerAddress;
			break;
		case 9:
			result = this.ticket;
			break;
		case 10:
			result = this.userLoginName;
			break;
		case 11:
			result = this.branchId;
			break;
		case 12:
			result = this.branchName;
			break;
		default:
			break;
		}

		return result;
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "ClientType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 1:
			info.name = "CompanyLoginName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "CompanyName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "ConnString";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "ErrorString";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "LoginIP";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "ResultFlag";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 7:
			info.name = "Success";
			info.type = AbsPropertyInfo.BOOLEAN_CLASS;
			break;
		case 8:
			info.name = "SyncServerAddress";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "Ticket";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "UserLoginName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "branchId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 12:
			info.name = "branchName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}

	}

	@Override
	public int getPropertyCount() {
		return 13;
	}

	public int getResultFlag() {
		return resultFlag;
	}

	public String getSyncServerAddress() {
		return syncServerAddress;
	}

	public String getTicket() {
		return ticket;
	}

	public EmployeeEntity getUserInfo() {
		return userInfo;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	/**
	 * Example: success true yields <Success>true</Success>, and a null value yields an empty
	 * element. The EmployeeEntity element is always written and stays empty when userInfo is null.
	 * Serializer exceptions are logged, and whatever was written so far is returned, which may be
	 * partial XML.
	 */
	public String getXml() {

		XmlSerializer xms = Xml.newSerializer();
		StringWriter sw = new StringWriter();
		try {
			xms.setOutput(sw); 
			xms.startDocument("UTF-8", true);
			xms.startTag("", "LoginResult");
			int count = this.getPropertyCount();
			for (int i = 0; i < count; i++) {
				AbsPropertyInfo abstractPropertyInfo = new AbsPropertyInfo();
				this.getPropertyInfo(i, abstractPropertyInfo);
				Object obj = this.getProperty(i);
				xms.startTag("", abstractPropertyInfo.name);
				if (obj != null) {
					xms.text(obj.toString());
				}
				xms.endTag("", abstractPropertyInfo.name);
			}
			xms.startTag("", "EmployeeEntity");
			EmployeeEntity eb = this.getUserInfo();
			if (eb != null) {
				int count1 = eb.getPropertyCount();
				for (int i = 0; i < count1; i++) {
					AbsPropertyInfo abstractPropertyInfo = new AbsPropertyInfo();
					eb.getPropertyInfo(i, abstractPropertyInfo);
					Object obj = eb.getProperty(i);
					xms.startTag("", abstractPropertyInfo.name);
					if (obj != null) {
						xms.text(obj.toString());
					}
					xms.endTag("", abstractPropertyInfo.name);
				}
			}
			xms.endTag("", "EmployeeEntity");
			xms.endTag("", "LoginResult");
			xms.endDocument();
		} catch (IllegalArgumentException iae) {
			AppLogger.e(iae.getMessage());
		} catch (IllegalStateException ise) {
			AppLogger.e(ise.getMessage());
		} catch (IOException ie) {
			AppLogger.e(ie.getMessage());
		}
		return sw.toString();
	}

	public boolean isSuccess() {
		return success;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public void setCompanyDbName(String companyDbName) {
		this.companyDbName = companyDbName;
	}

	public void setCompanyZt(String companyZt) {
		this.companyZt = companyZt;
	}

	public void setConnString(String connString) {
		this.connString = connString;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}

	public void setMobilelimit(String mobilelimit) {
		this.mobilelimit = mobilelimit;
	}

	@Override
	public void setProperty(int index, Object value) {

		switch (index) {
		case 0:
			this.clientType = Integer.parseInt((String) value);
			break;
		case 1:
			this.companyZt = (String) value;
			break;
		case 2:
			this.companyDbName = (String) value;
			break;
		case 3:
			this.connString = (String) value;
			break;
		case 4:
			this.errorString = (String) value;
			break;
		case 5:
			this.loginIP = (String) value;
			break;
		case 6:
			this.resultFlag = Integer.parseInt((String) value);
			break;
		case 7:
			this.success = Boolean.parseBoolean((String) value);
			break;
		case 8:
			this.syncServerAddress = (String) value;
			break;
		case 9:
			this.ticket = (String) value;
			break;
		case 10:
			this.userLoginName = (String) value;
			break;
		case 11:
			this.branchId = (String) value;
			break;
		case 12:
			this.branchName = (String) value;
			break;
		default:
			break;
		}
	}

	public void setResultFlag(int resultFlag) {
		this.resultFlag = resultFlag;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setSyncServerAddress(String syncServerAddress) {
		this.syncServerAddress = syncServerAddress;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setUserInfo(EmployeeEntity userInfo) {
		this.userInfo = userInfo;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}
}
