/*
 * Holds the application-wide settings as typed fields and lets them be read and written by name,
 * as text, through get and set. The names those two methods know are exactly the entries of KEYS.
 * Numeric and boolean items are converted in both directions, so text written with set may come
 * back from get in a different form. theIMEI is outside the name-based access. The typed getters
 * and setters work on the same fields with no conversion.
 */
package com.pribelix.qdhd.android.conf;

/**
 * 全局设置: 服务器地址、当前账套/分支机构/用户、数据更新日期等. 由 ConfigManager 按项名
 * (KEYS) 写入 files 目录的设置文件并读回.
 */
public class GlobalInfo {

	/**
	 * 设置文件中各项的名称, ConfigManager 按此顺序写出
	 */
	public static final String[] KEYS = { "wsAddress", "wsAddressRoot", "serviceDir", "version_type",
			"currentCompanyZt", "currentCompanyDbName", "currentBranchId", "currentBranch",
			"currentUserId", "currentUserLoignName", "currentLanguageID", "systemVersion",
			"serverVersion", "systemUpdateDate", "udateOwerID", "isForceUp", "autoToUpdate",
			"imageCollectionDirectory" };

	/**
	 * Every text item starts as empty text, so a fresh instance returns "" from get for known
	 * names rather than null.
	 */
	private String wsAddress = "";
	private String wsAddressRoot = "";
	private String serviceDir = "";
	/**
	 * This is the only numeric item. get returns its decimal text, and set stores 0 for any text
	 * that is not a whole number.
	 */
	private int version_type = 0;
	private String currentCompanyZt = "";
	private String currentCompanyDbName = "";
	private String currentBranchId = "";
	private String currentBranch = "";
	private String currentUserId = "";
	private String currentUserLoignName = "";
	private String currentLanguageID = "";
	private String systemVersion = "";
	private String serverVersion = "";
	private String systemUpdateDate = "";
	private String udateOwerID = "";
	/**
	 * These are the boolean items. get returns "true" or "false". set stores true only when the
	 * trimmed text equals true, ignoring case, so "yes" or "1" give false.
	 */
	private boolean isForceUp = false;
	private boolean autoToUpdate = false;
	private String imageCollectionDirectory = "";
	/** 本机标识, 不写入设置文件 */
	private String theIMEI = "";

	/**
	 * 按项名取值(文本)
	 */
	public String get(String key) {
		// Names are compared in turn and the first match returns. A name outside KEYS, including
		// theIMEI or a null key, falls through to the final null.
		if ("wsAddress".equals(key)) return wsAddress;
		if ("wsAddressRoot".equals(key)) return wsAddressRoot;
		if ("serviceDir".equals(key)) return serviceDir;
		if ("version_type".equals(key)) return String.valueOf(version_type);
		if ("currentCompanyZt".equals(key)) return currentCompanyZt;
		if ("currentCompanyDbName".equals(key)) return currentCompanyDbName;
		if ("currentBranchId".equals(key)) return currentBranchId;
		if ("currentBranch".equals(key)) return currentBranch;
		if ("currentUserId".equals(key)) return currentUserId;
		if ("currentUserLoignName".equals(key)) return currentUserLoignName;
		if ("currentLanguageID".equals(key)) return currentLanguageID;
		if ("systemVersion".equals(key)) return systemVersion;
		if ("serverVersion".equals(key)) return serverVersion;
		if ("systemUpdateDate".equals(key)) return systemUpdateDate;
		if ("udateOwerID".equals(key)) return udateOwerID;
		if ("isForceUp".equals(key)) return String.valueOf(isForceUp);
		if ("autoToUpdate".equals(key)) return String.valueOf(autoToUpdate);
		if ("imageCollectionDirectory".equals(key)) return imageCollectionDirectory;
		// Callers must handle null here. For a known name, get returns null only if a typed setter
		// stored null.
		return null;
	}

	/**
	 * 按项名设值(文本), 未知的项名忽略
	 */
	public void set(String key, String value) {
		// Null text is stored as empty text, so set never leaves a text item null. An unknown name
		// changes nothing.
		if (value == null) value = "";
		if ("wsAddress".equals(key)) wsAddress = value;
		else if ("wsAddressRoot".equals(key)) wsAddressRoot = value;
		else if ("serviceDir".equals(key)) serviceDir = value;
		else if ("version_type".equals(key)) {
			try {
				// Surrounding blanks are trimmed first, so " 3 " gives 3, while "3.0", "" or "abc"
				// throw.
				version_type = Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				// A bad value resets the item to 0 rather than keeping the previous number.
				version_type = 0;
			}
		} else if ("currentCompanyZt".equals(key)) currentCompanyZt = value;
		else if ("currentCompanyDbName".equals(key)) currentCompanyDbName = value;
		else if ("currentBranchId".equals(key)) currentBranchId = value;
		else if ("currentBranch".equals(key)) currentBranch = value;
		else if ("currentUserId".equals(key)) currentUserId = value;
		else if ("currentUserLoignName".equals(key)) currentUserLoignName = value;
		else if ("currentLanguageID".equals(key)) currentLanguageID = value;
		else if ("systemVersion".equals(key)) systemVersion = value;
		else if ("serverVersion".equals(key)) serverVersion = value;
		else if ("systemUpdateDate".equals(key)) systemUpdateDate = value;
		else if ("udateOwerID".equals(key)) udateOwerID = value;
		else if ("isForceUp".equals(key)) isForceUp = Boolean.parseBoolean(value.trim());
		else if ("autoToUpdate".equals(key)) autoToUpdate = Boolean.parseBoolean(value.trim());
		else if ("imageCollectionDirectory".equals(key)) imageCollectionDirectory = value;
	}

	/**
	 * The typed accessors below read and write the same fields as get and set. Their setters store
	 * the value as given, null included.
	 */
	public String getWsAddress() {
		return wsAddress;
	}

	public void setWsAddress(String wsAddress) {
		this.wsAddress = wsAddress;
	}

	public String getWsAddressRoot() {
		return wsAddressRoot;
	}

	public void setWsAddressRoot(String wsAddressRoot) {
		this.wsAddressRoot = wsAddressRoot;
	}

	public String getServiceDir() {
		return serviceDir;
	}

	public void setServiceDir(String serviceDir) {
		this.serviceDir = serviceDir;
	}

	/**
	 * Returns the int itself, while get("version_type") returns it as text, for example "2".
	 */
	public int getVersion_type() {
		return version_type;
	}

	public void setVersion_type(int version_type) {
		this.version_type = version_type;
	}

	public String getCurrentCompanyZt() {
		return currentCompanyZt;
	}

	public void setCurrentCompanyZt(String currentCompanyZt) {
		this.currentCompanyZt = currentCompanyZt;
	}

	public String getCurrentCompanyDbName() {
		return currentCompanyDbName;
	}

	public void setCurrentCompanyDbName(String currentCompanyDbName) {
		this.currentCompanyDbName = currentCompanyDbName;
	}

	public String getCurrentBranchId() {
		return currentBranchId;
	}

	public void setCurrentBranchId(String currentBranchId) {
		this.currentBranchId = currentBranchId;
	}

	public String getCurrentBranch() {
		return currentBranch;
	}

	public void setCurrentBranch(String currentBranch) {
		this.currentBranch = currentBranch;
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getCurrentUserLoignName() {
		return currentUserLoignName;
	}

	public void setCurrentUserLoignName(String currentUserLoignName) {
		this.currentUserLoignName = currentUserLoignName;
	}

	public String getCurrentLanguageID() {
		return currentLanguageID;
	}

	public void setCurrentLanguageID(String currentLanguageID) {
		this.currentLanguageID = currentLanguageID;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getSystemUpdateDate() {
		return systemUpdateDate;
	}

	public void setSystemUpdateDate(String systemUpdateDate) {
		this.systemUpdateDate = systemUpdateDate;
	}

	public String getudateOwerID() {
		return udateOwerID;
	}

	public void setudateOwerID(String udateOwerID) {
		this.udateOwerID = udateOwerID;
	}

	/**
	 * Returns the stored flag. get("isForceUp") returns the same flag as the text "true" or
	 * "false".
	 */
	public boolean getIsForceUp() {
		return isForceUp;
	}

	public void setIsForceUp(boolean isForceUp) {
		this.isForceUp = isForceUp;
	}

	public boolean isAutoToUpdate() {
		return autoToUpdate;
	}

	public void setAutoToUpdate(boolean autoToUpdate) {
		this.autoToUpdate = autoToUpdate;
	}

	public String getImageCollectionDirectory() {
		return imageCollectionDirectory;
	}

	public void setImageCollectionDirectory(String imageCollectionDirectory) {
		this.imageCollectionDirectory = imageCollectionDirectory;
	}

	/**
	 * Only these two accessors reach theIMEI, since neither get nor set knows its name. UserInfo
	 * reads it when building each service context.
	 */
	public String getTheIMEI() {
		return theIMEI;
	}

	public void setTheIMEI(String theIMEI) {
		this.theIMEI = theIMEI;
	}
}
